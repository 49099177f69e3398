/*
 * Chains XML processors into a pipe. Input goes to the first processor, and each processor returns
 * its output through the PipeListener callbacks with its stage index. The pipe forwards that
 * output to the next processor, or appends it to the output buffer after the last one. Processors
 * are appended by addSimpleProcessor or addTransformProcessor, which register the pipe as their
 * listener and set their index to their position. With a tracer set, each run ends with a report
 * of every stage's input and the final output.
 */
package SyviTra;

import java.io.InputStream;
import java.util.Vector;

class TransformPipe extends XmlComponent implements PipeListener {
	/**
	 * Vector order is stage order, and each processor's index is its position here.
	 */
	protected Vector processors = new Vector();
	protected GrowableBuffer output = new GrowableBuffer();

	TransformPipe() {

		init();
	}

	@Override
	public void clearProcessors()
	{
		this.processors.clear();
		this.output.clear();
	}

	public int getProcessorCount() { return this.processors.size(); }

	/**
	 * Writes straight to the first processor without clearing output, so text can arrive in
	 * several calls. The report is written only when the flag is true.
	 */
	public void setInputText(String text, boolean ignoreWhitespace)
	{
		if (processors.size() > 0) {
			XmlProcessor y = (XmlProcessor)this.processors.get(0);
			y.write(text, ignoreWhitespace);
		}
		if (ignoreWhitespace)
			writeReport();
	}

	public void setInputString(String text)
	{
		// Output is cleared so that a complete new input starts with an empty result.
		this.output.clear();
		if (processors.size() > 0) {
			XmlProcessor x = (XmlProcessor)this.processors.get(0);
			x.loadString(text);
			x.process();
		}
		writeReport();
	}

	public void setInputStream(InputStream inputStream)
	{
		this.output.clear();
		if (processors.size() > 0) {
			XmlProcessor x = (XmlProcessor)this.processors.get(0);
			x.loadStream(inputStream);
			x.process();
		}
		writeReport();
	}

	public String getOutput()
	{
		return this.output.getText();
	}

	public void addSimpleProcessor(String template, int type)
	{
		NamespaceFilter processor =
				new NamespaceFilter(null, new Object());
		this.processors.add(processor);

		processor =
				(NamespaceFilter)this.processors.get(this.
						processors.size() - 1);
		// The pipe as listener is what routes this stage's output to the next stage.
		processor.setListener(this);
		processor.setTracer(getTracer());
		processor.setIndex(this.processors.size() - 1);
		processor.setStandalone(false);
		processor.setMode(type);
		processor.setFilterList(template);
		// Tracing is switched on only if the pipe has a tracer when the processor is added.
		if (processor.getTracer() != null) {
			processor.setTracing(true);
		}
	}

	public void addTransformProcessor(String transformMethod, String prefixList,
										 boolean includeElement, boolean includeComments, String template)
	{
		addTransformProcessor(transformMethod, prefixList, includeElement, includeComments, template, false);
	}

	public void addTransformProcessor(String transformMethod, String prefixList,
										 boolean includeElement, boolean includeComments, String template, boolean ignoreWhitespace)
	{
		C14nProcessor xmlTransform =
				new C14nProcessor(this, new Object());
		this.processors.add(xmlTransform);
		xmlTransform =
		(C14nProcessor)this.processors.get(this.
				processors.size() - 1);

		xmlTransform.setListener(this);
		xmlTransform.setTracer(getTracer());
		xmlTransform.setIndex(this.processors.size() - 1);
		xmlTransform.setStandalone(false);
		xmlTransform.setInclusivePrefixes(prefixList);
		xmlTransform.setTransformId(resolveTransformId(transformMethod));
		xmlTransform.setIncludeElement(includeElement);
		xmlTransform.setIncludeComments(includeComments);
		xmlTransform.setTemplate(template);
		xmlTransform.setIgnoreWhitespace(ignoreWhitespace);
		if (xmlTransform.getTracer() != null) {
			xmlTransform.setTracing(true);
		}
	}

	@Override
	public void setStageInput(int stageId, String text)
	{
		// Example with three processors: stage 0 feeds stage 1, stage 1 feeds stage 2, and stage 2
		// appends to output.
		if (stageId < getProcessorCount() - 1) {
			XmlProcessor x = (XmlProcessor)this.processors.get(
					stageId + 1);
			x.write(text, false);
		}
		else {
			this.output.append(text);
		}
	}

	@Override
	public void clearStageInput(int stageId)
	{
		if (stageId < getProcessorCount() - 1) {
			XmlProcessor x = (XmlProcessor)this.processors.get(
					stageId + 1);
			// The next stage gets empty text with the flag set to true. After the last stage
			// nothing happens, so output keeps its text.
			x.write("", true);
		}
	}

	private int resolveTransformId(String transformMethod) {

		// Maps the six method names to ids 0 to 5. Any other name throws ParseException 602 naming
		// the method.
		int transformId = -1;
		GrowableBuffer buf = new GrowableBuffer();
		buf.setText(transformMethod);

		if (buf.matches("EXC_C14N")) {
			transformId = 2;
		}
		else if (buf.matches("EXC_C14N_COMMENTS")) {
			transformId = 3;
		}
		else if (buf.matches("C14N")) {
			transformId = 0;
		}
		else if (buf.matches("C14N_COMMENTS")) {
			transformId = 1;
		}
		else if (buf.matches("C14N11")) {
			transformId = 4;
		}
		else if (buf.matches("C14N11_COMMENTS")) {
			transformId = 5;
		}
		else
		{
			buf = new GrowableBuffer();
			buf.setText("The transform method '{0}' is not supported.");
			buf.replace("{0}", transformMethod);
			throw new ParseException(602, buf.getText());
		}
		return transformId;
	}

	protected void writeReport()
	{
		if (getTracer() == null)
			return;
		trace(formatMessage("The pipe contains {0} XML processors.", new Object[] { Integer.valueOf(this.processors.size()) }));
		for (int i = 0; i < this.processors.size(); i++) {
			XmlProcessor processor = (XmlProcessor)this.processors
					.get(i);
			trace(formatMessage("Input for processor {0}:", new Object[] { Integer.valueOf(i) }));
			trace(processor.getTraceInput());
			// Clearing each captured input means the next report shows only input that arrived
			// after this one.
			processor.setTraceInput("");
		}
		trace("Output for the last processor:");
		trace(this.output.getText());
	}
}

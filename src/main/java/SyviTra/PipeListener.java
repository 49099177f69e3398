package SyviTra;

/**
 * Receives what an XML processor of a pipe writes: text for the next stage, and the end of it.
 */
interface PipeListener {
	void setStageInput(int stageId, String text);

	void clearStageInput(int stageId);
}

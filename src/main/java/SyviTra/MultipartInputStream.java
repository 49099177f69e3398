/*
 * Serializes a SOAP message as multipart bytes, one read() at a time: the root part, then each
 * attachment, each preceded by a boundary line, then a closing boundary ending in two dashes. With
 * boundary b and a single root part X, the output is --b CRLF X CRLF --b-- CRLF, then -1.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;

class MultipartInputStream
	extends InputStream {
	private Part currentPart = null;
	private int partIndex = -1;
    
	/**
	 * State 0 emits the boundary; 1-2 emit CRLF or the closing dashes; 3 emits part bytes; 4-5
	 * emit CRLF and advance to the next part; 6-7 emit the final CRLF; 8 means end of stream.
	 */
	private int state = 0;
    
	private SoapMessage message = null;
    
	private String boundary = null;
	private int boundaryPos = 0;
    
	public MultipartInputStream(SoapMessage message) {
		this.message = message;
        
		this.currentPart = this.message.getRootPart();
        
		this.partIndex = -1;
		this.boundaryPos = 0;
		this.boundary = "--" + this.message.getBoundary();
	}
    
	@Override
	public int read()
		throws IOException {
		int result = -1;
        
		switch (this.state) {
		case 0:
			if( this.boundaryPos <0 || this.boundaryPos >=this.boundary.length()){
				this.boundaryPos = 0;
				this.state++;
				
				result = read();
			}else{
				
				result = this.boundary.charAt(this.boundaryPos);
				
				this.boundaryPos++;
			}
			break;
		// state++ runs in both branches.
		case 1: if (this.currentPart != null) result = '\r'; else result = '-';state++; break;
		case 2: if (this.currentPart != null) {result = '\n';state++; } else {result = '-';this.state = 6; }break;
		case 3:
			result = this.currentPart.readByte();
            
			if (result < 0) {
				this.state++;
				result = read();
			}
			break;
		case 4: result = '\r';this.state++;break;
		case 5:
			result = '\n';
			this.state = 0;
			this.partIndex++;
            
			if( partIndex >=0 && partIndex <message.getAttachments().size() ){
				// Move to the next part.
				this.currentPart = (Part) message.getAttachments()
					.get(this.partIndex);
			}else{
				this.currentPart = null;
			}
			break;
		case 6: result = '\r';this.state++; break;
		case 7: result = '\n';this.state = 8;break;
		default: result = -1;
		}
        
		return result;
	}   
}

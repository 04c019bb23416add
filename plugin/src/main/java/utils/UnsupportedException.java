/*
 * Checked exception whose getMessage puts a fixed label before the text given to its constructor.
 */
package utils;

public class UnsupportedException extends Exception {
	private String message;
	
	public UnsupportedException(String string){
		message = string;
	}

	@Override
	public String getMessage(){
		return "Not supporte exception: " + message + ".\r\n " + getStackTrace();
	}
}

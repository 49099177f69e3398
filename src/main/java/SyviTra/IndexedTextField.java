/*
 * A Swing text field carrying a public row number given at construction.
 */
package SyviTra;

import javax.swing.JTextField;

class IndexedTextField extends JTextField 
{	
	public int row;

	public IndexedTextField(int row)
	{
		this.row = row;
	}
}

package com.nornevia.readlaw.help;

/**
 * Callback that receives the index of a selected help page.
 */
public interface PageSelectListener {
	/**
	 * Receives the chosen help page index. HelpPageFragment handles the indexes 0 to 3.
	 */
	public void selectPage(int which);
}

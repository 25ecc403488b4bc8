package com.ralmebex.time;

/**
 * One newsDetail entry from the news response. The ID comes from the element's value attribute and
 * the rest from its child elements.
 */
public class XmlInfo {

	/**
	 * Always set when the parser creates the entry. Text fields stay null when their child element
	 * is absent.
	 */
	private int newsDetail_ID;
	private String sentence;
	private String suggestion;
	private String firsthour;
	private String lasthour;
	private String inserttime;

	/**
	 * @return the newsDetail_ID
	 */
	public int getNewsDetail_ID() {
		return newsDetail_ID;
	}

	/**
	 * @param newsDetail_ID
	 *            the newsDetail_ID to set
	 */
	public void setNewsDetail_ID(int newsDetail_ID) {
		this.newsDetail_ID = newsDetail_ID;
	}

	/**
	 * @return the sentence
	 */
	public String getSentence() {
		return sentence;
	}

	/**
	 * @param sentence
	 *            the sentence to set
	 */
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	/**
	 * @return the suggestion
	 */
	public String getSuggestion() {
		return suggestion;
	}

	/**
	 * @param suggestion
	 *            the suggestion to set
	 */
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	/**
	 * @return the firsthour
	 */
	public String getFirsthour() {
		return firsthour;
	}

	/**
	 * @param firsthour
	 *            the firsthour to set
	 */
	public void setFirsthour(String firsthour) {
		this.firsthour = firsthour;
	}

	/**
	 * @return the lasthour
	 */
	public String getLasthour() {
		return lasthour;
	}

	/**
	 * @param lasthour
	 *            the lasthour to set
	 */
	public void setLasthour(String lasthour) {
		this.lasthour = lasthour;
	}

	/**
	 * @return the inserttime
	 */
	public String getInserttime() {
		return inserttime;
	}

	/**
	 * @param inserttime
	 *            the inserttime to set
	 */
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

}

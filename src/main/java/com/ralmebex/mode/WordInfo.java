/*
 * Plain holder of one sentence and its int id, set and read through getters and setters.
 */
package com.ralmebex.mode;

/**
 * 文字统计: one said sentence.
 */
public class WordInfo {
	private int id;
	private String word;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}

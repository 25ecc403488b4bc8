/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.speech.SpeechError: the error a recognition ends
 * with (the stand-in's dialog ends with one when nothing was heard).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
}

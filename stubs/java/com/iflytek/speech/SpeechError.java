/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.speech.SpeechError: the error a recognition ends
 * with (this stand-in's recognitions always end without one).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
}

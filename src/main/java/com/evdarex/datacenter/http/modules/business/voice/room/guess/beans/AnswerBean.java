package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

/**
 * Reply of /api/voiceroom/play_guess/answer. No field of it is read.
 */
public class AnswerBean {
}

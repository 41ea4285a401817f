package com.duowan.minivideo.main.event;

/** The edit is over (published or done): the screens opened for it close and the home takes over. */
public class ReturnToMainEvent {
}

package com.duowan.minivideo.main.events;

/** The share page's "done": the edit ends and the record screen opens again. */
public class EditActivityEvent {
}

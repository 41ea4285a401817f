package com.duowan.jswebview.business.event;

/**
 * A page asks for the login dialog.
 */
public class ShowNewLoginDialogEvent {
}

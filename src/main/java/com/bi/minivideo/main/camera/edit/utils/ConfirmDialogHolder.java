package com.bi.minivideo.main.camera.edit.utils;

/**
 * Has no members.
 */
public class ConfirmDialogHolder {
}

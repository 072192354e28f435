package com.renmerex.android.view;

/**
 * The app's own stand-in, written from its caller: how CameraPreview sizes itself.
 * FitToParent: the whole preview, scaled to fit inside the parent with its aspect ratio kept.
 */
public enum LayoutMode {
	FitToParent
}

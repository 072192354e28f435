package com.renmerex.android.view;

/**
 * How CameraPreview sizes itself.
 * FitToParent: the whole preview, scaled to fit inside the parent with its aspect ratio kept.
 */
public enum LayoutMode {
	FitToParent
}

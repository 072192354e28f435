package com.renmerex.android;

public final class R {
}

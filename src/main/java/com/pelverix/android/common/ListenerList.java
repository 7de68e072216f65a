package com.pelverix.android.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A listener list that may be read and changed from several threads.
 */
public class ListenerList<T> extends CopyOnWriteArrayList<T> {
}

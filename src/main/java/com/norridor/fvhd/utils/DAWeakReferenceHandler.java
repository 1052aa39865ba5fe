package com.norridor.fvhd.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-looper handler that holds its owner weakly, so delayed messages do not keep a finished
 * activity alive. Subclasses drop a message when getActivity() returns null.
 */
public class DAWeakReferenceHandler<T> extends Handler {

	private final WeakReference<T> mReference;

	public DAWeakReferenceHandler(T owner) {
		super(Looper.getMainLooper());
		mReference = new WeakReference<T>(owner);
	}

	public T getActivity() {
		return mReference.get();
	}
}

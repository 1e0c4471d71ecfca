package cn.dorlatix.gamecenter.sdk.model;

public class A {
	static {
		// The library is loaded when the class is first initialized, before any native call can
		// run.
		System.loadLibrary("daldevan");
	}

	// Implemented in the "daldevan" native library; class and method names are bound to its JNI symbols.
	public native String a(int num);
}

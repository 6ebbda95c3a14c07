package com.google.ads;

/** Stand-in for the old ad SDK's ad listener: a(e) = failed to receive, a() = received. */
public interface c_2 {
	void a(e error);

	void a();
}

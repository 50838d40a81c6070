package com.obbedex.core;

/** Base for the handlers that prepare a task before it starts. */
public abstract class StartHandler {
}

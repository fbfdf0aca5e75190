package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's event listener (com.mivetec.es.communicate.framework.EventListener),
// the callback type of the engine's and the outters' add...Listener methods.

public interface EventListener {
	void onEvent(Object record);
}

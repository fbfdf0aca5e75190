package com.mivetec.es.communicate.core;

// Stand-in for the chat engine's connection state (com.mivetec.es.communicate.core.ConnectState);
// IOThread sends only in CONNCETED (spelt as IOThread spells it).

public enum ConnectState {
	DISCONNECTED,
	CONNCETED
}

package com.mivetec.es.android.consts;

// Stand-in for the chat engine's constants (com.mivetec.es.android.consts.ClientConsts), as
// CustomizeHandlerImplBase.handleQuery uses them. The stand-in engine knows one kind of query, from
// one client to another, whatever its information type. (The stand-in server answers the queries
// it gets itself, so no query reaches handleQuery here.)

public class ClientConsts {
	public enum InformationType {
		CLIENT_CALL_CLIENT;

		public static InformationType getInformationTypeByCode(int code) {
			return CLIENT_CALL_CLIENT;
		}
	}
}

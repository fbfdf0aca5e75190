package com.mivetec.es.communicate.framework;

// Stand-in for the chat engine's registry of file transfers
// (com.mivetec.es.communicate.framework.TransferingProjectManager): a project stays registered
// until its completed or disrupted event has been handled.

import com.mivetec.es.communicate.framework.model.TransferingProject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferingProjectManager {
	private static final TransferingProjectManager instance = new TransferingProjectManager();
	private final Map<String, TransferingProject> projects = new ConcurrentHashMap<String, TransferingProject>();

	public static TransferingProjectManager getInstance() {
		return instance;
	}

	public TransferingProject get(String projectID) {
		return projects.get(projectID);
	}

	public void add(TransferingProject project) {
		projects.put(project.getProjectID(), project);
	}

	public void remove(String projectID) {
		projects.remove(projectID);
	}
}

/*
 * Builds both roots lazily on first use. The user root is the first stored subject, or a new empty
 * one when none is stored. The system root gathers the read-only subjects from laws.dat under one
 * parent. Screens reach a subject by a path of member positions from its root. save stores only
 * the user root: it inserts the root once to get its row id and updates that row afterwards.
 */
package com.nornevia.readlaw.subject;

import com.nornevia.readlaw.datasource.LawDataStore;

import java.util.ArrayList;

/**
 * Holds the two subject trees: the system subjects from laws.dat, read-only, and the user's
 * subjects, kept as one tree in user.dat and written back on every change.
 */
public class SubjectManager {

	private static Subject systemRoot;

	private static Subject userRoot;

	private static Subject getRoot(boolean userDefined) {
		if (userDefined) {
			if (userRoot == null) {
				ArrayList stored = LawDataStore.loadSubjects();
				// A new empty root is not stored until its first change, when save inserts it.
				userRoot = stored.isEmpty() ? new Subject("我的专题") : (Subject) stored.get(0);
			}
			return userRoot;
		}
		if (systemRoot == null) {
			systemRoot = new Subject("系统专题");
			for (Subject subject : LawDataStore.loadSystemSubjects()) {
				// Each add also calls save, which returns at once because this root is not
				// userRoot.
				systemRoot.add(subject);
			}
		}
		return systemRoot;
	}

	/**
	 * Each path entry is a member position, starting from the root; an empty path is the root.
	 */
	public static Subject findByPath(ArrayList path, boolean userDefined) {
		Subject subject = getRoot(userDefined);
		for (Object position : path) {
			// Path [2, 0] takes the root's third member, then that subject's first member. A
			// position that lands on a law id throws ClassCastException, and one past the end
			// throws IndexOutOfBoundsException.
			subject = (Subject) subject.getAllChildren().get((Integer) position);
		}
		return subject;
	}

	/**
	 * The user's subjects, nested ones included, each before its own sub-subjects.
	 */
	public static ArrayList getFlatSubjects() {
		// For root members A, which holds B, and C, the result is A, B, C.
		ArrayList result = new ArrayList();
		addSubjects(getRoot(true), result);
		return result;
	}

	private static void addSubjects(Subject parent, ArrayList result) {
		for (Object child : parent.getAllChildren()) {
			if (child instanceof Subject) {
				result.add(child);
				addSubjects((Subject) child, result);
			}
		}
	}

	public static Subject createSubject(String name) {
		Subject subject = new Subject(name);
		getRoot(true).add(subject);
		return subject;
	}

	/**
	 * Writes the user tree that holds subject; other subjects are not stored.
	 */
	static void save(Subject subject) {
		Subject root = subject;
		while (root.parent != null) {
			root = root.parent;
		}
		if (root != userRoot) {
			return;
		}
		// A dbId of 0 means the root has no row yet; insertSubject's returned id makes later saves
		// update that row.
		if (root.dbId == 0) {
			root.dbId = LawDataStore.insertSubject(root);
		} else {
			LawDataStore.updateSubject(root, root.dbId);
		}
	}
}

/*
 * Models one node of a subject tree: a title plus an ordered list that mixes sub-subjects and
 * Integer law ids, with parent links and depth set when a sub-subject is added or read back. Every
 * changing method calls SubjectManager.save, which walks up to the root and stores the tree only
 * if that root is the user tree. toElement and fromElement convert the whole tree to and from a
 * plist array, so only the root carries a dbId.
 */
package com.nornevia.readlaw.subject;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.util.ArrayList;

/**
 * A subject: a title and ordered members, each a sub-subject or a law id (Integer). Every change
 * is handed to SubjectManager, which stores the user's subject tree.
 */
public class Subject {

	/**
	 * Public, so assigning it directly skips SubjectManager.save; setTitle stores the change.
	 */
	public String title;

	/**
	 * Row id in user.dat's subject table, 0 while not stored.
	 */
	int dbId;

	/**
	 * 0 for a root, one more for each level below it.
	 */
	private int depth;

	Subject parent;

	private final ArrayList children = new ArrayList();

	public Subject(String title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
		SubjectManager.save(this);
	}

	/**
	 * The title, indented one ideographic space for each level below the top-level subjects.
	 */
	public String getDisplayTitle() {
		// At depth 3 the loop runs for i = 1 and 2, so two ideographic spaces precede the title;
		// depth 0 and 1 get none.
		StringBuilder text = new StringBuilder();
		for (int i = 1; i < depth; i++) {
			text.append('\u3000');
		}
		return text.append(title).toString();
	}

	public boolean containsItem(int lawId) {
		return children.contains(Integer.valueOf(lawId));
	}

	/**
	 * Appends a sub-subject or a law id.
	 */
	public void add(Object member) {
		if (member instanceof Subject) {
			((Subject) member).parent = this;
			((Subject) member).depth = depth + 1;
		}
		// Duplicates are not checked, so adding the same law id twice lists it twice.
		children.add(member);
		SubjectManager.save(this);
	}

	public void remove(Object member) {
		// Removes only the first member equal to member, so a law id must be passed as an Integer
		// to match.
		children.remove(member);
		SubjectManager.save(this);
	}

	/**
	 * A copy of the members, so list positions index it.
	 */
	public ArrayList getAllChildren() {
		return new ArrayList(children);
	}

	/**
	 * Returns only the law ids held directly, in member order; laws inside sub-subjects are left
	 * out.
	 */
	public ArrayList getItemIds() {
		ArrayList ids = new ArrayList();
		for (Object child : children) {
			if (child instanceof Integer) {
				ids.add(child);
			}
		}
		return ids;
	}

	/**
	 * The plist form: an array of the title followed by the members, a law id as an integer and a
	 * sub-subject as an array of the same form.
	 */
	public NSObject toElement() {
		// A subject "A" with members 5 and a sub-subject "B" holding 7 becomes ["A", 5, ["B", 7]].
		NSArray element = new NSArray(children.size() + 1);
		element.setValue(0, new NSString(title));
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			element.setValue(i + 1, child instanceof Subject ? ((Subject) child).toElement()
					: new NSNumber((Integer) child));
		}
		return element;
	}

	public static Subject fromElement(NSArray element, int dbId, int depth) {
		// Entry 0 is the title. A member that is an NSArray is a nested subject; anything else
		// must be an NSNumber, or the cast throws ClassCastException.
		Subject subject = new Subject(element.objectAtIndex(0).toString());
		subject.dbId = dbId;
		subject.depth = depth;
		for (int i = 1; i < element.count(); i++) {
			NSObject child = element.objectAtIndex(i);
			if (child instanceof NSArray) {
				// Nested subjects get dbId 0, since only the root's row is stored.
				Subject sub = fromElement((NSArray) child, 0, depth + 1);
				sub.parent = subject;
				subject.children.add(sub);
			} else {
				subject.children.add(((NSNumber) child).intValue());
			}
		}
		return subject;
	}
}

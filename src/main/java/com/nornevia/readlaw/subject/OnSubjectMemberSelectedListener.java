package com.nornevia.readlaw.subject;

/**
 * This interface must be implemented by activities that contain this fragment
 * to allow an interaction in this fragment to be communicated to the activity
 * and potentially other fragments contained in that activity.
 * <p>
 * See the Android Training lesson <a href=
 * "http://developer.android.com/training/basics/fragments/communicating.html"
 * >Communicating with Other Fragments</a> for more information.
 */
public interface OnSubjectMemberSelectedListener {
	/**
	 * object is an integer path when the member is a child subject, otherwise the member itself.
	 */
	public void onSubjectMemberSelected(Object object, boolean isUserDefined);

}

/*
 * Names the user actions that EventLogger records. Reordering or removing a constant would change
 * the meaning of log rows already stored, because their type numbers would then point at different
 * constants.
 */
package com.nornevia.readlaw.analytics;

/**
 * The user actions the app logs. The ordinal is stored as the log row's type, so new constants go
 * at the end.
 */
public enum UserAction {
	/**
	 * Ordinal 0; the ordinals count up from here in declaration order.
	 */
	EnterOneLaw,
	ExitOneLaw,
	ExpandOneItem,
	CollapseOneItem,
	ExpandAllItems,
	CollapseAllItems,
	CopyOneItem,
	FindItemWithSeqnoInOneLaw,
	SearchTextInOneLaw,
	ViewOneLawMetainfo,
	AddLawToSubjectsFromMetainfoPage,
	SearchLawNameInFeaturedList,
	SearchLawNameInDatabase,
	SearchFulltext,
	ExpandOneLawInFulltextSearchResult,
	EnterOneLawInFulltextSearchResult,
	EnterOneLawInHistoryList,
	EnterOneSysSubject,
	EnterOneUserSubject,
	CreateMemberSubject,
	ChangeSubjectTitle,
	DeleteSubjectMember,
	AddLawsToSubject,
	TryBuyFromRenewAlertView,
	TryBuyFromChallengePayView,
	TryBuyFromAboutView,
	TryRestoreLicenseFromChallengePayView,
	TryRestoreLicenseFromAboutView,
	LaunchPurchase,
	CommentInAppstore,
	ContactUs
}

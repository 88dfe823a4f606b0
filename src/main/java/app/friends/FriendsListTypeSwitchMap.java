/*
 * Holds four lookup tables from FriendsListType ordinal to case number. The first gives FOLLOWINGS
 * 1 and FOLLOWERS 2. The three tables whose names end in dollar signs give the reverse: FOLLOWERS
 * 1 and FOLLOWINGS 2. Each constant that a table does not list reads 0.
 */
package app.friends;

import uk.co.valroro.domain.friendsandfollowers.FriendsListType;

public final class FriendsListTypeSwitchMap {
	public static final int[] $SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType = new int[FriendsListType.values().length];
	/**
	 * Blank finals: Java requires each of these to be assigned exactly once in the static block
	 * below, before any of its entries is written.
	 */
	public static final int[] $SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$;
	public static final int[] $SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$;
	public static final int[] $SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$$;

	static {
		// The two constants are kept in locals because all four tables reuse them. For example,
		// FOLLOWERS reads 2 in the first table and 1 in each later one.
		FriendsListType followingType = FriendsListType.FOLLOWINGS;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType[followingType.ordinal()] = 1;
		FriendsListType followersType = FriendsListType.FOLLOWERS;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType[followersType.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$ = new int[FriendsListType.values().length];
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$[followersType.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$[followingType.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$ = new int[FriendsListType.values().length];
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$[followersType.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$[followingType.ordinal()] = 2;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$$ = new int[FriendsListType.values().length];
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$$[followersType.ordinal()] = 1;
		$SwitchMap$uk$co$valroro$domain$friendsandfollowers$FriendsListType$$$[followingType.ordinal()] = 2;
	}
}

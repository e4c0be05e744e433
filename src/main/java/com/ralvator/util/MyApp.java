/*
 * Holds a fixed catalog of 19 apps as four parallel arrays, matched by index: a drawable resource
 * id, a dotted package-style identifier, a display name and a short tagline. Nothing checks that
 * the arrays stay the same length.
 */
package com.ralvator.util;

import com.ralvator.jewelmyth.R;

public final class MyApp {
	/**
	 * Index i here pairs with index i in intents, appName and appInfo, so adding or removing an
	 * entry means doing the same at the same position in all four arrays.
	 */
	public static int appId[] = {R.drawable.buttoncrush, R.drawable.fruitbreak,
		R.drawable.fruitcrush, R.drawable.fruitmania,
		R.drawable.jewelmatch2, R.drawable.jewelmatch3,
		R.drawable.jewelquest2, R.drawable.jewelquest3,
		R.drawable.jewelquest4, R.drawable.jewelquest5,
		R.drawable.jewelsquest, R.drawable.traffic,
		R.drawable.fruitmania2, R.drawable.fruitsplash, R.drawable.cookieyummy,
		R.drawable.gemsmission2, R.drawable.gemsmission3,
		R.drawable.fruitmission, R.drawable.petmania};

	/**
	 * Each entry is the package-style identifier for the app at the same index.
	 */
	public static String intents[] = {"com.ibubblegame.buttonscrush",
		"com.ibubblegame.fruitbreak", "com.ibubblegame.fruitcrush",
		"com.ibubblegame.fruitmania", "com.ibubblegame.jewelmatch2",
		"com.ibubblegame.jewelmatch3", "com.ibubblegame.jewelquest2",
		"com.ibubblegame.jewelquest3", "com.ibubblegame.jewelquest4",
		"com.ibubblegame.jewelquest5", "com.ralvator.jewelsquest",
		"com.ibubblegame.trafficunblock", "com.ibubblegame.fruitmania2",
		"com.ibubblegame.fruitsplash", "com.ibubblegame.cookieyummy",
		"com.ibubblegame.gemsmission2", "com.ibubblegame.gemsmission3",
		"com.ibubblegame.fruitsplash2", "com.ibubblegame.petmania"};

	/**
	 * Display titles, in the same order as appId.
	 */
	public static String appName[] = {"Buttons Crush", "Fruit Break", "Fruit Crush",
		"Fruit Mania", "Jewel Match 2",
		"Jewel Match 3", "Jewel Quest 2",
		"Jewel Quest 3", "Jewel Quest 4",
		"Jewel Quest 5", "Jewels Quest",
		"Traffic Unblock", "Fruit Mania 2",
		"Fruit Splash", "Cookie Yummy", "Gems Mission2", "Gems Mission 3",
		"Fruit Mission", "Pet Mania"};

	/**
	 * One-line taglines, one per index.
	 */
	public static String appInfo[] = {"Collect all of the coins!", "Farm puzzle adventure!",
		"Easy to play,hard to master!" , "Collect fruits, Fantastic!", "Awesome visual effects !",
		"Match 3,Disppear the jewels!", "More than 2 million downloads!", "More than 1 million downloads!",
		"More than 1 million downloads!", "Everyone loves to play this game!", "More than 50w downloads!",
		"Help the red car get out!", "Fruit Collect in this little farm!", "Wars of fruit and the mud",
		"New Game about Cookie", "Collect the jewels", "Jewel Match game", "The mission of Fruit", "Collect pets"};
	/**
	 * Set once at class initialization from appId alone, giving 19 here; loops bounded by it
	 * assume the other three arrays are at least that long.
	 */
	public static final int APP_NUM = appId.length;
}

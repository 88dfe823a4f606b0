/*
 * Pairs int arrays with position constants: each array holds a fixed list of int values, and each
 * constant named after an array and a position holds that position, so attrIdsFifthIndex9 selects
 * attrIdsFifth[9]. Nothing here computes anything; the arrays are built at class load, and the
 * scalar constants are inlined into callers at compile time. The two kinds of member stay
 * consistent only while each constant is a valid position in the array its name points to.
 */
package app.res.ids;

public final class StyleableIds {

  /**
   * Each IndexN constant equals the N in its name and only means something against the array with
   * the same ordinal: here attrIdsFourth[5] is 2130969038.
   */
  public static final int attrIdsFourthIndex5 = 5;

  public static final int attrIdsSeventhIndex31 = 31;

  public static final int attrIdsTwelfthIndex14 = 14;

  public static final int attrIdsNineteenthIndex1 = 1;

  public static final int attrIdsTwentyEighthIndex8 = 8;

  public static final int attrIdsThirtiethIndex20 = 20;

  public static final int attrIdsFourthIndex6 = 6;

  public static final int attrIdsSeventhIndex32 = 32;

  public static final int attrIdsTwelfthIndex15 = 15;

  public static final int attrIdsNineteenthIndex2 = 2;

  public static final int attrIdsTwentyEighthIndex9 = 9;

  public static final int attrIdsThirtiethIndex21 = 21;

  public static final int attrIdsFourthIndex7 = 7;

  public static final int attrIdsSeventhIndex33 = 33;

  public static final int attrIdsNineteenthIndex3 = 3;

  public static final int attrIdsTwentyEighthIndex10 = 10;

  public static final int attrIdsThirtiethIndex22 = 22;

  /**
   * attrIdsFourthIndex8 and attrIdsNineteenthIndex8 share the value 8 yet pick different entries:
   * attrIdsFourth[8] is 2130969054 and attrIdsNineteenth[8] is 2130969346, so using a same-valued
   * constant from the wrong array reads the wrong slot without any error.
   */
  public static final int attrIdsFourthIndex8 = 8;

  public static final int attrIdsSeventhIndex34 = 34;

  public static final int attrIdsThirteenthIndex0 = 0;

  public static final int attrIdsNineteenthIndex4 = 4;

  public static final int attrIdsTwentyEighthIndex11 = 11;

  public static final int attrIdsThirtiethIndex23 = 23;

  public static final int attrIdsFourthIndex9 = 9;

  public static final int attrIdsSeventhIndex35 = 35;

  public static final int attrIdsNineteenthIndex8 = 8;

  public static final int attrIdsTwentyEighthIndex12 = 12;

  public static final int attrIdsThirtiethIndex24 = 24;

  public static final int attrIdsFourthIndex10 = 10;

  public static final int attrIdsSeventhIndex37 = 37;

  public static final int attrIdsFourteenthIndex3 = 3;

  public static final int attrIdsNineteenthIndex9 = 9;

  public static final int attrIdsTwentyEighthIndex13 = 13;

  public static final int attrIdsThirtiethIndex25 = 25;

  public static final int attrIdsFourthIndex11 = 11;

  public static final int attrIdsSeventhIndex38 = 38;

  public static final int attrIdsFourteenthIndex5 = 5;

  public static final int attrIdsTwentyEighthIndex14 = 14;

  public static final int attrIdsThirtiethIndex26 = 26;

  /**
   * Position 39 is the final slot of attrIdsSeventh and holds 2130969437.
   */
  public static final int attrIdsSeventhIndex39 = 39;

  public static final int attrIdsTwentiethIndex0 = 0;

  public static final int attrIdsTwentyEighthIndex15 = 15;

  public static final int attrIdsThirtiethIndex27 = 27;

  public static final int attrIdsFifthIndex0 = 0;

  public static final int attrIdsFifteenthIndex0 = 0;

  public static final int attrIdsTwentiethIndex1 = 1;

  public static final int attrIdsTwentyEighthIndex16 = 16;

  public static final int attrIdsThirtiethIndex28 = 28;

  public static final int attrIdsFifthIndex1 = 1;

  public static final int attrIdsEighthIndex0 = 0;

  public static final int attrIdsFifteenthIndex1 = 1;

  public static final int attrIdsTwentyEighthIndex17 = 17;

  public static final int attrIdsThirtiethIndex29 = 29;

  public static final int attrIdsFifthIndex2 = 2;

  public static final int attrIdsEighthIndex1 = 1;

  public static final int attrIdsFifteenthIndex2 = 2;

  public static final int attrIdsTwentyFirstIndex0 = 0;

  public static final int attrIdsTwentyEighthIndex18 = 18;

  public static final int attrIdsThirtiethIndex30 = 30;

  public static final int attrIdsFifthIndex3 = 3;

  public static final int attrIdsEighthIndex2 = 2;

  public static final int attrIdsTwentyEighthIndex19 = 19;

  public static final int attrIdsThirtiethIndex31 = 31;

  public static final int attrIdsFifthIndex4 = 4;

  public static final int attrIdsEighthIndex3 = 3;

  public static final int attrIdsSixteenthIndex0 = 0;

  public static final int attrIdsTwentySecondIndex0 = 0;

  public static final int attrIdsTwentyEighthIndex20 = 20;

  public static final int attrIdsThirtiethIndex32 = 32;

  public static final int attrIdsFifthIndex5 = 5;

  public static final int attrIdsEighthIndex4 = 4;

  public static final int attrIdsSixteenthIndex1 = 1;

  public static final int attrIdsTwentySecondIndex1 = 1;

  public static final int attrIdsTwentyEighthIndex21 = 21;

  public static final int attrIdsThirtiethIndex33 = 33;

  public static final int attrIdsFifthIndex6 = 6;

  public static final int attrIdsEighthIndex5 = 5;

  public static final int attrIdsSixteenthIndex2 = 2;

  /**
   * attrIdsTwentyEighth holds 2130969370 to 2130969391 at positions 0 to 21 and then skips a
   * value, so position 22 holds 2130969393 rather than 2130969392.
   */
  public static final int attrIdsTwentyEighthIndex22 = 22;

  public static final int attrIdsThirtiethIndex34 = 34;

  public static final int attrIdsFifthIndex7 = 7;

  public static final int attrIdsEighthIndex6 = 6;

  public static final int attrIdsSixteenthIndex3 = 3;

  public static final int attrIdsTwentyThirdIndex0 = 0;

  public static final int attrIdsTwentyEighthIndex23 = 23;

  public static final int attrIdsThirtiethIndex35 = 35;

  public static final int attrIdsFifthIndex8 = 8;

  public static final int attrIdsSixteenthIndex4 = 4;

  public static final int attrIdsTwentyThirdIndex1 = 1;

  public static final int attrIdsTwentyEighthIndex24 = 24;

  public static final int attrIdsThirtiethIndex36 = 36;

  public static final int attrIdsFifthIndex9 = 9;

  public static final int attrIdsNinthIndex0 = 0;

  public static final int attrIdsSixteenthIndex5 = 5;

  public static final int attrIdsThirtiethIndex37 = 37;

  public static final int attrIdsNinthIndex1 = 1;

  public static final int attrIdsSixteenthIndex6 = 6;

  public static final int attrIdsTwentyFourthIndex0 = 0;

  public static final int attrIdsTwentyNinthIndex0 = 0;

  public static final int attrIdsThirtiethIndex38 = 38;

  public static final int attrIdsSixthIndex3 = 3;

  public static final int attrIdsNinthIndex2 = 2;

  public static final int attrIdsSixteenthIndex7 = 7;

  public static final int attrIdsTwentyFourthIndex1 = 1;

  public static final int attrIdsTwentyNinthIndex1 = 1;

  public static final int attrIdsThirtiethIndex39 = 39;

  public static final int attrIdsNinthIndex3 = 3;

  public static final int attrIdsSixteenthIndex8 = 8;

  public static final int attrIdsTwentyFourthIndex2 = 2;

  public static final int attrIdsTwentyNinthIndex2 = 2;

  public static final int attrIdsThirtiethIndex40 = 40;

  public static final int attrIdsSeventhIndex0 = 0;

  public static final int attrIdsNinthIndex4 = 4;

  public static final int attrIdsSixteenthIndex9 = 9;

  public static final int attrIdsTwentyNinthIndex3 = 3;

  public static final int attrIdsThirtiethIndex41 = 41;

  public static final int attrIdsSeventhIndex1 = 1;

  public static final int attrIdsNinthIndex5 = 5;

  public static final int attrIdsSixteenthIndex10 = 10;

  public static final int attrIdsTwentyFifthIndex0 = 0;

  public static final int attrIdsTwentyNinthIndex4 = 4;

  public static final int attrIdsThirtiethIndex42 = 42;

  public static final int attrIdsSeventhIndex2 = 2;

  public static final int attrIdsNinthIndex6 = 6;

  public static final int attrIdsSixteenthIndex11 = 11;

  public static final int attrIdsTwentyNinthIndex5 = 5;

  public static final int attrIdsThirtiethIndex43 = 43;

  public static final int attrIdsSeventhIndex3 = 3;

  public static final int attrIdsNinthIndex7 = 7;

  public static final int attrIdsSixteenthIndex12 = 12;

  public static final int attrIdsTwentySixthIndex0 = 0;

  public static final int attrIdsTwentyNinthIndex6 = 6;

  public static final int attrIdsThirtiethIndex44 = 44;

  public static final int attrIdsSeventhIndex4 = 4;

  public static final int attrIdsNinthIndex8 = 8;

  public static final int attrIdsSixteenthIndex13 = 13;

  public static final int attrIdsTwentySixthIndex1 = 1;

  public static final int attrIdsTwentyNinthIndex7 = 7;

  public static final int attrIdsThirtiethIndex45 = 45;

  public static final int attrIdsSeventhIndex5 = 5;

  public static final int attrIdsNinthIndex9 = 9;

  public static final int attrIdsSixteenthIndex14 = 14;

  public static final int attrIdsTwentySixthIndex2 = 2;

  public static final int attrIdsTwentyNinthIndex8 = 8;

  public static final int attrIdsThirtiethIndex46 = 46;

  public static final int attrIdsFirstIndex0 = 0;

  public static final int attrIdsSeventhIndex6 = 6;

  public static final int attrIdsNinthIndex10 = 10;

  public static final int attrIdsSixteenthIndex15 = 15;

  public static final int attrIdsTwentySixthIndex3 = 3;

  public static final int attrIdsTwentyNinthIndex9 = 9;

  public static final int attrIdsThirtiethIndex47 = 47;

  public static final int attrIdsFirstIndex1 = 1;

  public static final int attrIdsSeventhIndex7 = 7;

  public static final int attrIdsNinthIndex11 = 11;

  /**
   * Position 18 of attrIdsSixteenth holds 2130969346, the same value found at position 8 of
   * attrIdsNineteenth, so equal values can sit at unrelated positions in different arrays.
   */
  public static final int attrIdsSixteenthIndex18 = 18;

  public static final int attrIdsTwentySixthIndex4 = 4;

  public static final int attrIdsTwentyNinthIndex10 = 10;

  public static final int attrIdsThirtiethIndex48 = 48;

  public static final int attrIdsFirstIndex2 = 2;

  public static final int attrIdsSeventhIndex8 = 8;

  public static final int attrIdsNinthIndex12 = 12;

  public static final int attrIdsSixteenthIndex19 = 19;

  public static final int attrIdsTwentySixthIndex5 = 5;

  public static final int attrIdsTwentyNinthIndex12 = 12;

  public static final int attrIdsThirtiethIndex49 = 49;

  public static final int attrIdsFirstIndex3 = 3;

  public static final int attrIdsSeventhIndex9 = 9;

  public static final int attrIdsNinthIndex13 = 13;

  public static final int attrIdsTwentySixthIndex6 = 6;

  public static final int attrIdsTwentyNinthIndex14 = 14;

  public static final int attrIdsThirtiethIndex50 = 50;

  public static final int attrIdsFirstIndex4 = 4;

  public static final int attrIdsSeventhIndex10 = 10;

  public static final int attrIdsNinthIndex14 = 14;

  public static final int attrIdsSeventeenthIndex1 = 1;

  public static final int attrIdsTwentySixthIndex7 = 7;

  public static final int attrIdsThirtiethIndex51 = 51;

  public static final int attrIdsFirstIndex5 = 5;

  public static final int attrIdsSeventhIndex11 = 11;

  public static final int attrIdsNinthIndex15 = 15;

  public static final int attrIdsSeventeenthIndex2 = 2;

  public static final int attrIdsTwentySixthIndex8 = 8;

  public static final int attrIdsThirtiethIndex0 = 0;

  public static final int attrIdsThirtiethIndex54 = 54;

  public static final int attrIdsFirstIndex6 = 6;

  public static final int attrIdsSeventhIndex12 = 12;

  public static final int attrIdsSeventeenthIndex3 = 3;

  public static final int attrIdsTwentySixthIndex9 = 9;

  public static final int attrIdsThirtiethIndex1 = 1;

  public static final int attrIdsThirtiethIndex55 = 55;

  public static final int attrIdsFirstIndex7 = 7;

  public static final int attrIdsSeventhIndex13 = 13;

  public static final int attrIdsTenthIndex0 = 0;

  public static final int attrIdsSeventeenthIndex4 = 4;

  public static final int attrIdsThirtiethIndex2 = 2;

  public static final int attrIdsThirtiethIndex56 = 56;

  public static final int attrIdsSeventhIndex14 = 14;

  public static final int attrIdsTenthIndex1 = 1;

  public static final int attrIdsSeventeenthIndex5 = 5;

  public static final int attrIdsTwentySeventhIndex0 = 0;

  public static final int attrIdsThirtiethIndex3 = 3;

  public static final int attrIdsThirtiethIndex57 = 57;

  public static final int attrIdsSecondIndex0 = 0;

  public static final int attrIdsSeventhIndex15 = 15;

  public static final int attrIdsSeventeenthIndex6 = 6;

  public static final int attrIdsTwentySeventhIndex1 = 1;

  public static final int attrIdsThirtiethIndex4 = 4;

  public static final int attrIdsThirtiethIndex58 = 58;

  public static final int attrIdsSecondIndex1 = 1;

  public static final int attrIdsSeventhIndex16 = 16;

  public static final int attrIdsEleventhIndex0 = 0;

  public static final int attrIdsSeventeenthIndex7 = 7;

  public static final int attrIdsTwentySeventhIndex2 = 2;

  public static final int attrIdsThirtiethIndex5 = 5;

  public static final int attrIdsThirtiethIndex59 = 59;

  public static final int attrIdsSeventhIndex17 = 17;

  public static final int attrIdsEleventhIndex1 = 1;

  public static final int attrIdsSeventeenthIndex8 = 8;

  public static final int attrIdsTwentySeventhIndex3 = 3;

  public static final int attrIdsThirtiethIndex6 = 6;

  public static final int attrIdsThirtiethIndex60 = 60;

  public static final int attrIdsThirdIndex0 = 0;

  public static final int attrIdsSeventhIndex18 = 18;

  public static final int attrIdsTwentySeventhIndex4 = 4;

  public static final int attrIdsThirtiethIndex7 = 7;

  /**
   * Position 61 is the final slot of attrIdsThirtieth; any higher index would throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final int attrIdsThirtiethIndex61 = 61;

  public static final int attrIdsThirdIndex1 = 1;

  public static final int attrIdsSeventhIndex19 = 19;

  public static final int attrIdsTwelfthIndex0 = 0;

  public static final int attrIdsEighteenthIndex0 = 0;

  public static final int attrIdsTwentySeventhIndex5 = 5;

  public static final int attrIdsThirtiethIndex8 = 8;

  public static final int attrIdsThirdIndex2 = 2;

  public static final int attrIdsSeventhIndex20 = 20;

  public static final int attrIdsTwelfthIndex1 = 1;

  public static final int attrIdsEighteenthIndex1 = 1;

  public static final int attrIdsTwentySeventhIndex6 = 6;

  public static final int attrIdsThirtiethIndex9 = 9;

  public static final int attrIdsThirtyFirstIndex0 = 0;

  public static final int attrIdsThirdIndex3 = 3;

  public static final int attrIdsSeventhIndex21 = 21;

  public static final int attrIdsTwelfthIndex2 = 2;

  public static final int attrIdsEighteenthIndex2 = 2;

  public static final int attrIdsTwentySeventhIndex7 = 7;

  public static final int attrIdsThirtiethIndex10 = 10;

  public static final int attrIdsThirtyFirstIndex1 = 1;

  public static final int attrIdsThirdIndex4 = 4;

  public static final int attrIdsSeventhIndex22 = 22;

  public static final int attrIdsTwelfthIndex3 = 3;

  public static final int attrIdsEighteenthIndex3 = 3;

  public static final int attrIdsThirtiethIndex11 = 11;

  public static final int attrIdsThirtyFirstIndex2 = 2;

  public static final int attrIdsThirdIndex5 = 5;

  public static final int attrIdsSeventhIndex23 = 23;

  public static final int attrIdsTwelfthIndex4 = 4;

  public static final int attrIdsEighteenthIndex4 = 4;

  public static final int attrIdsTwentyEighthIndex0 = 0;

  public static final int attrIdsThirtiethIndex12 = 12;

  public static final int attrIdsThirdIndex6 = 6;

  public static final int attrIdsSeventhIndex24 = 24;

  public static final int attrIdsTwelfthIndex5 = 5;

  public static final int attrIdsEighteenthIndex5 = 5;

  public static final int attrIdsTwentyEighthIndex1 = 1;

  public static final int attrIdsThirtiethIndex13 = 13;

  public static final int attrIdsSeventhIndex25 = 25;

  public static final int attrIdsTwelfthIndex6 = 6;

  public static final int attrIdsEighteenthIndex6 = 6;

  public static final int attrIdsTwentyEighthIndex2 = 2;

  public static final int attrIdsThirtiethIndex14 = 14;

  public static final int attrIdsFourthIndex0 = 0;

  public static final int attrIdsSeventhIndex26 = 26;

  public static final int attrIdsTwelfthIndex7 = 7;

  public static final int attrIdsEighteenthIndex7 = 7;

  public static final int attrIdsTwentyEighthIndex3 = 3;

  public static final int attrIdsThirtiethIndex15 = 15;

  public static final int attrIdsFourthIndex1 = 1;

  public static final int attrIdsSeventhIndex27 = 27;

  public static final int attrIdsTwelfthIndex8 = 8;

  public static final int attrIdsEighteenthIndex8 = 8;

  public static final int attrIdsTwentyEighthIndex4 = 4;

  public static final int attrIdsThirtiethIndex16 = 16;

  public static final int attrIdsFourthIndex2 = 2;

  public static final int attrIdsSeventhIndex28 = 28;

  public static final int attrIdsTwelfthIndex9 = 9;

  public static final int attrIdsEighteenthIndex9 = 9;

  public static final int attrIdsTwentyEighthIndex5 = 5;

  public static final int attrIdsThirtiethIndex17 = 17;

  public static final int attrIdsFourthIndex3 = 3;

  public static final int attrIdsSeventhIndex29 = 29;

  public static final int attrIdsTwelfthIndex10 = 10;

  public static final int attrIdsTwentyEighthIndex6 = 6;

  public static final int attrIdsThirtiethIndex18 = 18;

  public static final int attrIdsFourthIndex4 = 4;

  public static final int attrIdsSeventhIndex30 = 30;

  public static final int attrIdsTwelfthIndex11 = 11;

  public static final int attrIdsNineteenthIndex0 = 0;

  public static final int attrIdsTwentyEighthIndex7 = 7;

  public static final int attrIdsThirtiethIndex19 = 19;

  /**
   * Every array in this class lists its values in ascending order, and inserting or removing a
   * value shifts all later positions, so each Index constant past that point must change with it.
   * Here position 3 (attrIdsFirstIndex3) holds 2130968911, which also appears in attrIdsFourth,
   * attrIdsTwelfth, attrIdsSixteenth and attrIdsTwentySeventh at positions 1, 3, 8 and 6.
   */
  public static final int[] attrIdsFirst = { 16842964, 16843919, 16844096, 2130968911, 2130968938,
      2130969127, 2130969128, 2130969343 };

  /**
   * attrIdsSecondIndex0 selects 2130969124 and attrIdsSecondIndex1 selects 2130969125.
   */
  public static final int[] attrIdsSecond = { 2130969124, 2130969125 };

  /**
   * Positions 0 through 6 all have named constants, and attrIdsThirdIndex6 reaches the last entry,
   * 2130969504.
   */
  public static final int[] attrIdsThird = { 2130968639, 2130968649, 2130968651, 2130969010,
      2130969172, 2130969204, 2130969504 };

  /**
   * Position 0 holds 2130968647 and position 1 holds 2130968911. In attrIdsTwelfth the latter sits
   * at position 3, so applying attrIdsFourthIndex1 there would yield 2130968648 instead.
   */
  public static final int[] attrIdsFourth = { 2130968647, 2130968911, 2130969032, 2130969035,
      2130969037, 2130969038, 2130969041, 2130969053, 2130969054, 2130969055, 2130969059,
      2130969179 };

  /**
   * Positions 0 to 9 are named. Position 9 holds 2130969296, a value repeated across several
   * arrays, for example at position 35 in attrIdsSeventh and position 12 in attrIdsTwelfth.
   */
  public static final int[] attrIdsFifth = { 16843840, 2130968647, 2130968658, 2130968659,
      2130968660, 2130968661, 2130968663, 2130968664, 2130968665, 2130969296, 2130969299 }; // 11

  /**
   * Only position 3 has a named constant, attrIdsSixthIndex3, and it selects 2130968699, the
   * fourth entry.
   */
  public static final int[] attrIdsSixth = { 16843071, 16843072, 2130968698, 2130968699,
      2130968700, 2130968702, 2130968703, 2130968704, 2130968799, 2130968800, 2130968801,
      2130968802, 2130968803 }; // 13

  /**
   * Positions 0 to 35 and 37 to 39 are named. attrIdsSeventhIndex35 selects 2130969296, and
   * attrIdsSeventhIndex39 selects the final entry, 2130969437.
   */
  public static final int[] attrIdsSeventh = { 16842804, 16842904, 16842923, 16843039, 16843087,
      16843237, 2130968712, 2130968713, 2130968715, 2130968717, 2130968718, 2130968719,
      2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727,
      2130968732, 2130968733, 2130968734, 2130968736, 2130968739, 2130968740, 2130968741,
      2130968742, 2130968743, 2130968744, 2130968745, 2130968925, 2130969000, 2130969013,
      2130969018, 2130969274, 2130969296, 2130969299, 2130969307, 2130969434,
      2130969437 }; // 40

  /**
   * Every position from attrIdsEighthIndex0 to attrIdsEighthIndex6 is named, and the last one
   * selects 2130969316.
   */
  public static final int[] attrIdsEighth = { 2130968711, 2130968728, 2130968729, 2130968730,
      2130969295, 2130969314, 2130969316 }; // 7

  /**
   * Positions 3 to 9 hold the consecutive run 2130968939 to 2130968945. attrIdsNinthIndex15, the
   * highest named position, selects 2130969468.
   */
  public static final int[] attrIdsNinth = { 2130968749, 2130968750, 2130968804, 2130968939,
      2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969276,
      2130969278, 2130969344, 2130969455, 2130969456, 2130969468 }; // 16

  /**
   * attrIdsTenthIndex0 selects 2130969068 and attrIdsTenthIndex1 selects 2130969069.
   */
  public static final int[] attrIdsTenth = { 2130969068, 2130969069 }; // 2

  /**
   * Its first value, 2130968656, is also the sole entry of attrIdsThirteenth, where
   * attrIdsThirteenthIndex0 reaches it.
   */
  public static final int[] attrIdsEleventh = { 2130968656, 2130968657 }; // 2

  /**
   * Named positions are 0 to 11, 14 and 15, and attrIdsTwelfthIndex14 selects 2130969307. Position
   * 0 holds the same 2130968647 that attrIdsFourth and attrIdsTwentySeventh hold at positions 0
   * and 4.
   */
  public static final int[] attrIdsTwelfth = { 2130968647, 2130968648, 2130968666, 2130968911,
      2130968925, 2130968953, 2130968954, 2130969000, 2130969011, 2130969174, 2130969257,
      2130969274, 2130969296, 2130969299, 2130969307, 2130969499 }; // 16

  /**
   * Single entry, so attrIdsThirteenthIndex0 is the only valid position.
   */
  public static final int[] attrIdsThirteenth = { 2130968656 }; // 1

  /**
   * Only positions 3 and 5 are named: attrIdsFourteenthIndex3 selects 2130969049 and
   * attrIdsFourteenthIndex5 selects 2130969131.
   */
  public static final int[] attrIdsFourteenth = { 16842927, 16842948, 2130968855, 2130969049,
      2130969063, 2130969131, 2130969513 }; // 7

  /**
   * All three positions are named, and attrIdsFifteenthIndex2 selects 2130968986.
   */
  public static final int[] attrIdsFifteenth = { 16843017, 16843264, 2130968986 }; // 3

  /**
   * It starts with the same four values as attrIdsEighteenth, so positions 0 to 3 match in both
   * arrays. Past that they diverge: position 9 holds 2130969012 here but 2130969055 in
   * attrIdsEighteenth. Named positions are 0 to 15, 18 and 19.
   */
  public static final int[] attrIdsSixteenth = { 16843191, 16843192, 16843193, 16843194,
      16843237, 2130968647, 2130968648, 2130968813, 2130968911, 2130969012, 2130969014,
      2130969015, 2130969016, 2130969019, 2130969020, 2130969274, 2130969296, 2130969299,
      2130969346, 2130969347 }; // 20

  /**
   * Named positions start at 1: attrIdsSeventeenthIndex1 selects 2130968851, and
   * attrIdsSeventeenthIndex8 selects the final entry, 2130969527.
   */
  public static final int[] attrIdsSeventeenth = { 16843277, 2130968851, 2130968852, 2130968853,
      2130968854, 2130969265, 2130969525, 2130969526, 2130969527 }; // 9

  /**
   * Position 9 (attrIdsEighteenthIndex9) selects 2130969055, the same value attrIdsFourth holds at
   * position 9.
   */
  public static final int[] attrIdsEighteenth = { 16843191, 16843192, 16843193, 16843194,
      2130969033, 2130969042, 2130969043, 2130969050, 2130969051, 2130969055 }; // 10

  /**
   * Named positions are 0 to 4, 8 and 9. attrIdsNineteenthIndex4 selects 2130969274, and
   * attrIdsNineteenthIndex9 selects the final entry, 2130969347.
   */
  public static final int[] attrIdsNineteenth = { 16843237, 2130968701, 2130968712, 2130968714,
      2130969274, 2130969296, 2130969299, 2130969338, 2130969346, 2130969347 }; // 10

  /**
   * Its second value, 2130969500, is the only entry of attrIdsTwentyFirst, so that value is
   * reached with index 1 here and index 0 there.
   */
  public static final int[] attrIdsTwentieth = { 2130968696, 2130969500 }; // 2

  /**
   * Single entry, reached only with attrIdsTwentyFirstIndex0.
   */
  public static final int[] attrIdsTwentyFirst = { 2130969500 }; // 1

  /**
   * These two values also appear as an adjacent pair in attrIdsFifth, attrIdsSeventh,
   * attrIdsTwelfth, attrIdsSixteenth, attrIdsNineteenth and attrIdsThirtieth, at a different
   * position in each.
   */
  public static final int[] attrIdsTwentySecond = { 2130969296, 2130969299 }; // 2

  /**
   * It holds the last two values of attrIdsTwentyFourth, each one position earlier: 2130969129 is
   * index 1 here but index 2 there.
   */
  public static final int[] attrIdsTwentyThird = { 16844159, 2130969129 }; // 2

  /**
   * attrIdsTwentyFourthIndex2 selects 2130969129. Position 0 holds 16842804, which is also the
   * first value in attrIdsSeventh and attrIdsThirtyFirst.
   */
  public static final int[] attrIdsTwentyFourth = { 16842804, 16844159, 2130969129 }; // 3

  /**
   * Single entry, 2130968662, reached with attrIdsTwentyFifthIndex0.
   */
  public static final int[] attrIdsTwentyFifth = { 2130968662 }; // 1

  /**
   * Positions 0 to 4 hold 2130968808 to 2130968812, and positions 5 to 9 hold 2130968814 to
   * 2130968818, so attrIdsTwentySixthIndex5 selects 2130968814.
   */
  public static final int[] attrIdsTwentySixth = { 2130968808, 2130968809, 2130968810,
      2130968811, 2130968812, 2130968814, 2130968815, 2130968816, 2130968817,
      2130968818 }; // 10

  /**
   * All eight positions are named. attrIdsTwentySeventhIndex6 selects 2130968911, and
   * attrIdsTwentySeventhIndex7 selects the final entry, 2130969170.
   */
  public static final int[] attrIdsTwentySeventh = { 16843039, 2130968609, 2130968626,
      2130968644, 2130968647, 2130968648, 2130968911, 2130969170 }; // 8

  /**
   * For positions 0 to 21 the entry equals 2130969370 plus the position, so position 8 gives
   * 2130969378. Every position from 0 to 24 has a named constant.
   */
  public static final int[] attrIdsTwentyEighth = { 2130969370, 2130969371, 2130969372,
      2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
      2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
      2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969393, 2130969394,
      2130969395 }; // 25

  /**
   * Named positions are 0 to 10, 12 and 14. attrIdsTwentyNinthIndex12 selects 2130968969, and
   * attrIdsTwentyNinthIndex14 selects 2130969409.
   */
  public static final int[] attrIdsTwentyNinth = { 16842901, 16842902, 16842903, 16842904,
      16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
      2130968969, 2130968978, 2130969409, 2130969436 }; // 16

  /**
   * Named positions are 0 to 51 and 54 to 61, while positions 52 and 53 hold the 2130969296 and
   * 2130969299 pair. attrIdsThirtiethIndex54 selects 2130969330.
   */
  public static final int[] attrIdsThirtieth = { 16842766, 16842906, 16843088, 2130968672,
      2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
      2130968680, 2130968681, 2130968682, 2130968819, 2130968820, 2130968821, 2130968822,
      2130968823, 2130968824, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921,
      2130968922, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934,
      2130968935, 2130968996, 2130968997, 2130968998, 2130968999, 2130969004, 2130969005,
      2130969006, 2130969007, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
      2130969228, 2130969229, 2130969230, 2130969253, 2130969254, 2130969255, 2130969296,
      2130969299, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969354,
      2130969355, 2130969356 }; // 62

  /**
   * All three positions are named; attrIdsThirtyFirstIndex1 and attrIdsThirtyFirstIndex2 select
   * the consecutive values 2130968923 and 2130968924.
   */
  public static final int[] attrIdsThirtyFirst = { 16842804, 2130968923, 2130968924 }; // 3

}

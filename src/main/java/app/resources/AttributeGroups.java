/*
 * Holds fixed groups of integer identifiers as public int arrays, with no methods or other state.
 * Each array lists its values in ascending order, with no value repeated inside it, though one
 * value often appears in several arrays. Several groups have identical contents but are still
 * separate array objects, so comparing two of them with == yields false while Arrays.equals yields
 * true.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed; callers read its arrays directly as static
 * fields.
 */
public final class AttributeGroups
{
/**
 * final fixes only the reference, not the elements, and every reader shares this one array
 * instance, so a write to any element is seen by all readers. The same holds for every array
 * below.
 */
public static final int[] attrGroupLowerA =
{
2130968886,
2130968887,
2130968888,
2130968889,
2130968892,
2130969260,
2130969294,
};
public static final int[] attrGroupLowerB =
{
2130968827,
2130968842,
2130968847,
};
public static final int[] attrGroupLowerC =
{
2130968828,
2130968829,
2130968834,
2130968842,
2130968843,
};
public static final int[] attrGroupLowerD =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerE =
{
2130968828,
2130968842,
2130968843,
2130968846,
};
public static final int[] attrGroupLowerF =
{
2130968827,
2130968828,
};
public static final int[] attrGroupLowerG =
{
2130968839,
};
public static final int[] attrGroupLowerH =
{
2130968832,
};
public static final int[] attrGroupLowerI =
{
2130968827,
2130968828,
2130968842,
};
public static final int[] attrGroupLowerJ =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerK =
{
2130968828,
2130968843,
};
public static final int[] attrGroupLowerL =
{
2130968828,
2130968834,
2130968842,
2130968843,
2130968844,
};
public static final int[] attrGroupLowerM =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerN =
{
2130968837,
2130968842,
2130968843,
};
public static final int[] attrGroupLowerO =
{
2130968828,
2130968834,
2130968842,
2130968843,
2130968844,
};
public static final int[] attrGroupLowerP =
{
2130968829,
2130968847,
};
public static final int[] attrGroupLowerQ =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerR =
{
2130968827,
2130968828,
2130968829,
2130968840,
2130968842,
2130968847,
};
public static final int[] attrGroupLowerS =
{
2130968827,
2130968828,
2130968829,
2130968842,
};
public static final int[] attrGroupLowerT =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerU =
{
2130968828,
2130968830,
2130968831,
};
public static final int[] attrGroupLowerV =
{
2130968841,
};
public static final int[] attrGroupLowerW =
{
2130968827,
2130968828,
2130968829,
2130968842,
};
public static final int[] attrGroupLowerX =
{
2130968828,
2130968842,
};
public static final int[] attrGroupLowerY =
{
2130968828,
};
public static final int[] attrGroupLowerZ =
{
2130968827,
2130968828,
2130968829,
2130968834,
2130968842,
2130968843,
2130968844,
};
public static final int[] attrGroupUpperA =
{
2130968833,
2130968835,
2130968837,
};
public static final int[] attrGroupUpperB =
{
2130968827,
2130968828,
2130968829,
2130968834,
2130968842,
2130968843,
2130968845,
2130968846,
};
public static final int[] attrGroupUpperC =
{
2130968827,
2130968828,
2130968829,
2130968842,
};
/**
 * Holds only the value that appears in most of the lower-case groups, 17 of the 26.
 */
public static final int[] attrGroupUpperD =
{
2130968842,
};
public static final int[] attrGroupUpperE =
{
2130968838,
};
public static final int[] attrGroupUpperF =
{
2130968836,
};
public static final int[] attrGroupUpperG =
{
2130969173,
};
public static final int[] attrGroupUpperH =
{
2130969221,
};
public static final int[] attrGroupUpperI =
{
2130969301,
2130969302,
2130969303,
};
/**
 * Holds every value of attrGroupUpperK, plus one value below that run and one above it.
 */
public static final int[] attrGroupUpperJ =
{
2130968848,
2130968886,
2130968887,
2130968888,
2130968889,
2130968890,
2130968891,
2130969345,
};
public static final int[] attrGroupUpperK =
{
2130968886,
2130968887,
2130968888,
2130968889,
2130968890,
2130968891,
};
}

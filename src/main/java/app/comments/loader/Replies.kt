/*
 * Declares Replies as an empty class with no members or state.
 */
package app.comments.loader

class Replies

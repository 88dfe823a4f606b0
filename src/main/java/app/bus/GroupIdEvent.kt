package app.bus

/**
 * Posted on [RxBus] with a group id; MembersViewModel loads that group's members.
 */
class GroupIdEvent(val id: String)

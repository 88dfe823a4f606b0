/*
 * Describes how a toolbar should look as one mutable object. The companion factories start from a
 * BlankSettings, usually through createBase or the instance initStandard, and then assign the
 * fields each screen needs, so the last assignment decides each value. The nested subclasses do
 * the same in their init blocks, and some of them move title, showInfoIcon or leftIconMode onto
 * backing fields of their own. equals and hashCode look at only seven fields, so settings that
 * differ only in text colours, visibilities, titleMode or buttons still compare equal.
 * bindThreeDotsMenu is the one method that acts on a view: it turns threeDotsMode into a
 * visibility and a click handler.
 */
package app.actionbar

import android.content.Context
import android.view.View
import android.widget.ImageView
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.gifting4women.R

/**
 * Mutable toolbar configuration; factories and subclasses set fields after construction, so later
 * assignments win. One class under many names: callers' ToolbarSettings is this one.
 */
abstract class ActionBarSettings(
        open var leftIconMode: LeftIconMode = LeftIconMode.BACK,
        open var title: String? = null,
        open var showInfoIcon: Boolean = false,
        var toolBarEnabled: Boolean = true,
        // Visibility values are View.VISIBLE / View.GONE
        var searchVisibility: Int = View.GONE,
        var leftVisibility: Int = View.VISIBLE,
        var rightVisibility: Int = View.GONE,
        var toolBarBackgroundColourId: String = "top_bar_background",
        var toolBarTextColourId: String = "top_bar_text",
        var toolBarSubtextColourId: String = "top_bar_text",

        var titleMode: TitleMode = TitleMode.FORCE_TEXT,
        var toolbarImageId: Int = R.drawable.ref_actionbar_artist_logo,
        var showSaveButton: Boolean = false,

        var showCloseButton: Boolean = false,
        var showNextButton: Boolean = false,
        var threeDotsMode: ThreeDotsMode = ThreeDotsMode.NONE,
        var searchIconMode: SearchIconMode = SearchIconMode.NONE,
        var followUnfollowButton: FollowState = FollowState(FollowState.FollowMode.none,""),
        var showCog: Boolean = false) {

    /**
     * Runs initStandard(false) first, which sets title to null and leftIconMode to NONE, and then
     * replaces both. Moving that reset below the assignments would undo them.
     */
    class ProfileSettings(val closeButtonEnabled: Boolean = false, val isLoading: Boolean = false) :
            ActionBarSettings() {
        init {
            initStandard(false)
            this.title = "Profile"
            this.leftIconMode = LeftIconMode.BACK
            this.showCog = true
            // The constructor flag decides only showCloseButton. Every other field comes from the
            // base defaults or from the lines around it.
            this.showCloseButton = closeButtonEnabled
            this.titleMode = TitleMode.FORCE_TEXT
        }
    }

    /**
     * Keeps the title in customTitle instead of the base field. Because title is open, the reads
     * in equals, hashCode and toString go through this override, and the base field keeps its
     * default of null.
     */
    class CustomTitleSettings(title: String?, val mode: FollowState.FollowMode = FollowState.FollowMode.none)
        : ActionBarSettings() {
        var customTitle: String? = title
        override var title
            get() = customTitle
            set(value) { customTitle = value }

        init {
            initStandard(false, title)
            this.showInfoIcon = false
            this.leftIconMode = LeftIconMode.BACK
            // Here title and mode are the constructor parameters, so the follow label repeats the
            // title passed in. Since equals compares followUnfollowButton, two instances with the
            // same mode and title compare equal.
            this.followUnfollowButton = FollowState(mode, title)
        }
    }

    /**
     * Reroutes the title in the same way as CustomTitleSettings, but adds no follow button.
     * followUnfollowButton keeps the base default of mode none with an empty label.
     */
    class TitleSettings(title: String?) :
            ActionBarSettings() {
        var customTitle: String? = title
        override var title
            get() = customTitle
            set(value) { customTitle = value }

        init {
            initStandard(false, title)
            // Repeats values that initStandard(false) has just set, keeping the three-dots menu
            // and the search icon off.
            this.threeDotsMode = ThreeDotsMode.NONE
            this.leftIconMode = LeftIconMode.BACK
            this.searchIconMode = SearchIconMode.NONE
        }
    }

    /**
     * Moves title, showInfoIcon and leftIconMode onto fields of its own, so the base fields for
     * them are never read through this type. initStandard(true) makes the search icon HASHTAG.
     */
    class FollowSettings(title: String?, infoIconVisible: Boolean, leftIconMode: LeftIconMode, val tryImageFirst: Boolean =false, val showWidgetBtn: Boolean = false)
        : ActionBarSettings() {
        var followTitle: String? = title
        override var title
            get() = followTitle
            set(value) { followTitle = value }
        var infoIconVisible = infoIconVisible
        override var showInfoIcon
            get() = infoIconVisible
            set(value) { infoIconVisible = value }
        var leftIcon = leftIconMode
        override var leftIconMode
            get() = leftIcon
            set(value) { leftIcon = value }
        init {
            // Inside init, the names title and leftIconMode resolve to the constructor parameters,
            // which shadow the properties. initStandard does not touch showInfoIcon, so
            // infoIconVisible keeps the constructor value.
            initStandard(true, title, leftIconMode = leftIconMode)
            // Without tryImageFirst, titleMode stays at the base default of FORCE_TEXT.
            if (tryImageFirst) {
                titleMode = app.actionbar.TitleMode.TRY_IMAGE_FIRST
            }
        }
    }

    /**
     * A concrete subclass that adds nothing. Every companion factory builds on it, because
     * ActionBarSettings is abstract.
     */
    class BlankSettings :
            ActionBarSettings()

    /**
     * toolBarEnabled under the names the controller, the fragments and the players read and set.
     */
    @set:JvmName("setIsToolBarEnabled")
    var isToolBarEnabled: Boolean
        get() = toolBarEnabled
        set(value) { toolBarEnabled = value }

    /**
     * Read-only spelling with a lower-case b, whose JVM getter isToolbarEnabled() differs from
     * isToolBarEnabled(). The setter above is renamed because its default name, setToolBarEnabled,
     * would clash with the setter of toolBarEnabled itself.
     */
    val isToolbarEnabled: Boolean get() = toolBarEnabled

    /**
     * Compares toolBarEnabled, the background colour id, leftIconMode, title, threeDotsMode,
     * searchIconMode and followUnfollowButton, reading each through the possibly overridden
     * getters. The concrete class is not checked, so a FollowSettings can equal a BlankSettings.
     * For example, createSearchHidden("A") and createSearchVisible("A") differ only in
     * searchVisibility and showSaveButton, so they are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionBarSettings) return false

        if (toolBarEnabled != other.toolBarEnabled) return false
        if (toolBarBackgroundColourId != other.toolBarBackgroundColourId) return false
        if (leftIconMode != other.leftIconMode) return false
        // Uses ==, so null and an empty title differ. createDefault (title null) and
        // createTryImageNoTitle (title "") match in every other compared field, yet they are not
        // equal.
        if (title != other.title) return false
        if (threeDotsMode != other.threeDotsMode) return false
        if (searchIconMode != other.searchIconMode) return false
        if (followUnfollowButton != other.followUnfollowButton) return false

        return true
    }

    /**
     * Mixes the same seven fields as equals with the usual multiplier of 31, so equal settings get
     * equal hashes. A null title counts as 0.
     */
    override fun hashCode(): Int {
        var result = toolBarEnabled.hashCode()
        result = 31 * result + toolBarBackgroundColourId.hashCode()
        result = 31 * result + leftIconMode.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + threeDotsMode.hashCode()
        result = 31 * result + searchIconMode.hashCode()
        // FollowState hashes its mode and label, so follow buttons that are equal by value add the
        // same amount.
        result = 31 * result + followUnfollowButton.hashCode()
        return result
    }

    /**
     * Resets the background colour, left icon, save button, three-dots mode, search icon and
     * title. It leaves text colours, visibilities, titleMode, showCog and the follow button as
     * they were. When hashtagSearch is true the searchIconMode argument is ignored, so
     * initStandard(true, searchIconMode = ARCHIVE) still gives HASHTAG.
     */
    fun initStandard(hashtagSearch: Boolean, title: String?=null,
                       leftIconMode: LeftIconMode=LeftIconMode.NONE,
                       threeDotsMode: ThreeDotsMode =ThreeDotsMode.NONE,
                       searchIconMode: SearchIconMode =SearchIconMode.NONE) {
        this.toolBarBackgroundColourId = "top_bar_background"
        this.leftIconMode = leftIconMode
        this.showSaveButton =false
        this.threeDotsMode = threeDotsMode
        this.searchIconMode = if (hashtagSearch) {
            SearchIconMode.HASHTAG
        } else {
            searchIconMode
        }

        // Assigned through the property, so subclasses that override title store it in their own
        // field. With the default argument this clears the title to null rather than to an empty
        // string.
        this.title = title
    }

    /**
     * A null view makes this do nothing. NONE only hides the view and WEB_VIEW only shows it, so
     * neither mode replaces a click listener that was set earlier. The two profile modes show the
     * view and attach a new listener.
     */
    fun bindThreeDotsMenu(view : ImageView?, listener : ThreeDotsMenuListener?) {
        view?.let {
            when (threeDotsMode) {
                ThreeDotsMode.NONE -> it.visibility = View.GONE
                ThreeDotsMode.FRIEND_PROFILE -> {
                    it.visibility=View.VISIBLE
                    it.setOnClickListener( object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Passes the bound ImageView as the anchor, not the clicked view
                            // argument, along with the friend profile menu resource. With a null
                            // listener the click does nothing.
                            listener?.onMenuClicked(it,R.menu.friend_threedots_menu)
                        }
                    })
                }
                ThreeDotsMode.USER_PROFILE -> {
                    it.visibility=View.VISIBLE
                    it.setOnClickListener( object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Same as the friend case, but with the menu resource for the user's
                            // own profile.
                            listener?.onMenuClicked(it,R.menu.user_threedots_menu)
                        }
                    })
                }
                ThreeDotsMode.WEB_VIEW -> {
                    it.visibility=View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Blank settings after the instance initStandard, so every common field is reset.
         */
        fun initStandard(hashtagSearch: Boolean, title: String? = null): ActionBarSettings {
            val result = BlankSettings()
            result.initStandard(hashtagSearch, title)
            return result
        }

        /**
         * This form fixes hashtagSearch to false. A call to initStandard() with no arguments
         * resolves here, because the other overload requires hashtagSearch.
         */
        fun initStandard(title: String? = null): ActionBarSettings = initStandard(false, title)

        /**
         * Switches to the post colour ids. A null title keeps the empty title from createBase
         * instead of null.
         */
        fun createPostOptionalTitle(title: String?): ActionBarSettings {
            var result = createBase(false)
            result.leftIconMode = LeftIconMode.BACK
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            title?.let {
                result.title = title
            }
            return result
        }
        /**
         * Starts from BlankSettings rather than createBase, so the title stays null. It is the
         * only factory here that sets toolBarEnabled to false, and loginSettings and
         * registerSettings reuse it.
         */
        fun createNoDetail(): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.toolBarSubtextColourId = "post_background"
            result.leftIconMode = LeftIconMode.BACK
            result.searchIconMode = SearchIconMode.NONE
            result.toolBarEnabled = false
            return result
        }
        /**
         * createBase(true) gives the hashtag search icon, and the title stays the empty string set
         * by createBase.
         */
        fun createTryImageFirst(): ActionBarSettings {
            val result= createBase(true)
            result.titleMode = TitleMode.TRY_IMAGE_FIRST
            return result
        }
        /**
         * Apart from rightVisibility, every assignment here matches the constructor defaults of
         * ActionBarSettings, and the title stays null.
         */
        fun createBlankBack(): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.leftIconMode = LeftIconMode.BACK
            result.showSaveButton = false
            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = SearchIconMode.NONE
            result.rightVisibility = View.VISIBLE
            return result
        }
        /**
         * Leaves no left icon. FORCE_TEXT is already the constructor default for titleMode.
         */
        fun createForcedTitle(title: String): ActionBarSettings {
            val result = createBase(false)
            result.title = title
            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE
            result.leftIconMode = LeftIconMode.NONE
            result.titleMode = TitleMode.FORCE_TEXT
            return result
        }
        /**
         * The empty title repeats what createBase sets.
         */
        fun createTryImageNoTitle():ActionBarSettings {
            val result= createBase(false)
            result.leftIconMode = LeftIconMode.NONE
            result.title = ""
            result.titleMode = TitleMode.TRY_IMAGE_FIRST

            return result
        }
        /**
         * Built from BlankSettings, so unlike the createBase factories its title is null. Under
         * equals it differs from createTryImageNoTitle only in that title.
         */
        fun createDefault(): ActionBarSettings {
            val result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.leftIconMode = LeftIconMode.NONE
            result.titleMode = TitleMode.TRY_IMAGE_FIRST
            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = SearchIconMode.NONE
            result.showSaveButton =false
            return result
        }

        /**
         * The sign-in screen's login and register forms show their own title, so the bar is hidden.
         */
        fun loginSettings(): ActionBarSettings = createNoDetail()

        /**
         * Returns a new instance on each call, which is equal under equals to loginSettings().
         */
        fun registerSettings(): ActionBarSettings = createNoDetail()

        /**
         * Differs from createPushNotifications only in its title. Setting showCog to false and the
         * top-bar background repeats values the constructor and createBase already gave.
         */
        fun createSettings(): ActionBarSettings {
            var result = createBase(false)
            result.title = "Settings"
            result.leftIconMode = LeftIconMode.BACK
            result.showCog = false
            result.toolBarBackgroundColourId = "top_bar_background"
            return result
        }

        fun createPushNotifications(): ActionBarSettings {
            var result = createBase(false)
            result.title = "Push Notifications"
            result.leftIconMode = LeftIconMode.BACK
            result.showCog = false
            result.toolBarBackgroundColourId = "top_bar_background"
            return result
        }

        /**
         * Like createTryImageNoTitle, but with a back icon. The title is the empty string from
         * createBase.
         */
        fun createBackTryImage(): ActionBarSettings {
            var result = createBase(false)
            result.leftIconMode = LeftIconMode.BACK
            result.titleMode = TitleMode.TRY_IMAGE_FIRST

            return result
        }
        /**
         * Differs from createProfileWall only in having no left icon and in keeping the default
         * subtext colour id.
         */
        fun createWallNoIcon(): ActionBarSettings {
            var result = createBase(false)
            result.title = ""
            result.leftIconMode = LeftIconMode.NONE
            result.showCog = false
            result.toolBarBackgroundColourId = "wall_background"
            return result
        }
        fun createProfileWall(): ActionBarSettings{
            var result = createBase(false)
            result.title = ""
            result.leftIconMode = LeftIconMode.BACK
            result.showCog = false
            result.toolBarBackgroundColourId = "wall_background"

            result.toolBarSubtextColourId = "wall_text"
            return result
        }
        /**
         * With WEB_VIEW, bindThreeDotsMenu shows the dots without attaching a click listener.
         */
        fun createWebView(): ActionBarSettings {
            var result = createBase(false)
            result.leftIconMode = LeftIconMode.BACK

            result.threeDotsMode = ThreeDotsMode.WEB_VIEW

            result.title = ""
            result.titleMode = TitleMode.TRY_IMAGE_FIRST
            return result
        }
        /**
         * Needs the Context only to load the title from string resources. The subtext colour id is
         * post_detail, where the other post-coloured factories use post_text.
         */
        fun createInviteFriends(context: Context): ActionBarSettings {
            var result = createBase(false)
            result.title = context.getString(R.string.invite_firends_fragment_title)
            result.leftIconMode = LeftIconMode.CLOSE
            result.showSaveButton = false
            result.toolBarBackgroundColourId = "post_background"
            result.toolBarTextColourId = "post_text"
            result.toolBarSubtextColourId = "post_detail"
            result.leftVisibility=View.VISIBLE
            return result
        }
        /**
         * The only factory that sets showNextButton. It is built from BlankSettings with a close
         * icon and a fixed title.
         */
        fun createNewMessage(): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            result.leftIconMode = LeftIconMode.CLOSE
            result.showNextButton =true

            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = SearchIconMode.NONE

            result.title = "New Message"

            return result
        }
        /**
         * Sets the follow button to the same value as the constructor default: mode none with an
         * empty label.
         */
        fun createTitled(title: String?): ActionBarSettings {
            var result = createBase(false)
            result.title = title
            result.leftIconMode = LeftIconMode.BACK
            result.followUnfollowButton =   FollowState(FollowState.FollowMode.none,"")
            return result
        }
        /**
         * Matches createPostClose except that showSaveButton is true. Since equals ignores that
         * flag, both compare equal for the same title.
         */
        fun createCloseWithTitle(title: String): ActionBarSettings {
            var result = createBase(false)
            result.title = title
            result.leftIconMode = LeftIconMode.CLOSE
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"
            result.showSaveButton =true
            return result
        }
        /**
         * backIcon chooses BACK or NONE for the left icon, and the fixed title is shown as forced
         * text.
         */
        fun createMessages(backIcon: Boolean): ActionBarSettings {

            var result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.leftIconMode = if (backIcon) LeftIconMode.BACK else LeftIconMode.NONE
            result.showSaveButton = false

            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = SearchIconMode.NONE

            result.title = "Messages"

            result.titleMode = TitleMode.FORCE_TEXT

            return result
        }

        fun createPostClose(title: String): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            result.leftIconMode = LeftIconMode.CLOSE
            result.showSaveButton = false

            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = SearchIconMode.NONE

            result.title = title
            return result
        }

        /**
         * The HASHTAG search icon from createBase(true) is replaced with NONE below, so the flag
         * leaves no trace in the result. closeIcon chooses CLOSE over BACK.
         */
        fun createTitleWithCloseFlag(title: String, closeIcon: Boolean): ActionBarSettings {
            var result = createBase(true)
            result.title = title
            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"
            if(closeIcon) {
                result.leftIconMode = LeftIconMode.CLOSE
            } else {
                result.leftIconMode = LeftIconMode.BACK
            }

            return result
        }

        /**
         * Sets the same fields, with the same values, as createSearchClose and as
         * createTitleWithCloseFlag(title, true), so all three give equal settings for one title.
         */
        fun createCloseSearch(title: String?) : ActionBarSettings {
            var result = createBase(true)
            result.title = title
            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE

            result.leftIconMode = LeftIconMode.CLOSE

            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            return result
        }
        fun createCloseTitle(title: String?) : ActionBarSettings {
            var result = createBase(false)
            result.title = title.toString()
            result.leftIconMode = LeftIconMode.CLOSE

            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            return result
        }
        /**
         * Produces the same field values as createTitled, since showCog false is already the
         * default.
         */
        fun createBackTitle(title: String?) : ActionBarSettings {
            var result = createBase(false)
            result.title = title
            result.leftIconMode = LeftIconMode.BACK
            result.showCog = false
            return result
        }

        /**
         * searchVisibility GONE is already the default. This factory and createSearchVisible
         * differ only in that field and in showSaveButton.
         */
        fun createSearchHidden(title: String?): ActionBarSettings {
            val result = createBase(true)

            result.title = title
            result.searchVisibility = View.GONE

            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE
            result.leftIconMode = LeftIconMode.BACK

            result.showSaveButton = true


            return result
        }
        fun createSearchVisible(title: String?): ActionBarSettings {
            val result = createBase(true)

            result.title = title
            result.searchVisibility = View.VISIBLE

            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE
            result.leftIconMode = LeftIconMode.BACK

            return result
        }
        fun createSearchClose(title: String?): ActionBarSettings {
            var result = createBase(true)
            result.title = title
            result.showInfoIcon = false
            result.searchIconMode = SearchIconMode.NONE
            result.leftIconMode = LeftIconMode.CLOSE
            result.toolBarBackgroundColourId = "post_background"

            result.toolBarSubtextColourId = "post_text"
            result.toolBarTextColourId = "post_text"

            return result
        }

        /**
         * The title stays null, and the caller chooses both the left icon and the search icon.
         */
        fun createWithIcons(leftIconMode: LeftIconMode,
                            searchIconType: SearchIconMode): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.leftIconMode = leftIconMode
            result.showSaveButton =false
            result.threeDotsMode = ThreeDotsMode.NONE
            result.searchIconMode = searchIconType

            result.titleMode = TitleMode.TRY_IMAGE_FIRST


            return result
        }

        /**
         * The shared starting point for most factories. The left icon NONE overrides the
         * constructor default of BACK, and the title becomes an empty string where BlankSettings
         * alone would leave null.
         */
        fun createBase(hashtagSearch: Boolean): ActionBarSettings {
            var result = BlankSettings()
            result.toolBarBackgroundColourId = "top_bar_background"
            result.leftIconMode = LeftIconMode.NONE
            result.showSaveButton =false
            result.threeDotsMode = ThreeDotsMode.NONE
            if (hashtagSearch) {
                result.searchIconMode = SearchIconMode.HASHTAG
            } else {
                result.searchIconMode = SearchIconMode.NONE
            }
            result.title = ""
            return result
        }
    }

    /**
     * Prints only some of the fields: visibilities, text colour ids, titleMode and showCloseButton
     * are left out. followUnfollowButton prints through the default Object.toString, because
     * FollowState does not override it.
     */
    override fun toString(): String {
        return "ActionBarSettings(toolBarEnabled=$toolBarEnabled, toolBarBackgroundColourId='$toolBarBackgroundColourId', toolbarImageId=$toolbarImageId, leftIconMode=$leftIconMode, title=$title, showSaveButton=$showSaveButton, showNextButton=$showNextButton, threeDotsMode=$threeDotsMode, searchIconMode=$searchIconMode, followUnfollowButton=$followUnfollowButton, showCog=$showCog, showInfoIcon=$showInfoIcon)"
    }


}

/*
 * Robolectric tests for the app's two Room databases. Each test takes a helper's singleton, opens
 * it under its own name, checks that openAsync yields true, writes and reads through the DAOs
 * inside doDB, and then closes the helper. The user database is opened as "1001", "1002" and
 * "1003" in turn, and the download database as "download". Every test ends with closeAsync, so the
 * next test can open the same singleton under another name.
 */
package com.evdarex.datacenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TChannelFriend;
import com.evdarex.datacenter.db.entity.TFriend;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.services.download.db.DownloadDatabaseHelper;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Both Room databases open through their helpers, and their DAOs write and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseTest {

    /**
     * Runs before each test, so every helper call below finds the utility library bound to the
     * Robolectric application.
     */
    @Before
    public void setUp() {
        // the Application does this at start; the helpers open their databases off the main thread
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved notify row whose data embeds its time: for example, notify(1002, 1L)
     * carries data {"content":"n1"}, which the page check below reads back.
     */
    private static TNotify notify(int type, long time) {
        TNotify notify = new TNotify();
        notify.setType(type);
        notify.setTime(time);
        notify.setData("{\"content\":\"n" + time + "\"}");
        return notify;
    }

    @Test
    public void userDatabaseOpensAndDaosWriteAndReadBack() throws DatabaseException {
        // The singleton is opened before any doDB call, and blockingGet waits for the open that
        // runs off the main thread.
        DatabaseHelper helper = DatabaseHelper.getInstance();
        assertTrue(helper.openAsync("1001").blockingGet());

        // The user row is written with a list of one and then read back by its id, 7.
        TUser user = TUser.newInstance(7L);
        user.setNickName("小明");
        helper.doDB(db -> db.userDao().addOrUpdateList(Collections.singletonList(user)));
        assertEquals("小明", helper.doDB(db -> db.userDao().selectByUserId(7L)).getNickName());

        // ids are generated; pages come newest first and only of the asked types
        long first = helper.doDB(db -> db.notifyDao().insert(notify(1002, 1L)));
        // Three rows with times 1, 2 and 3 are inserted; only the first two have types that the
        // queries below ask for.
        helper.doDB(db -> db.notifyDao().insert(notify(1003, 2L)));
        helper.doDB(db -> db.notifyDao().insert(notify(4000, 3L)));
        List<Integer> types = Arrays.asList(1002, 1003);
        // The expected page holds two rows: time 2 (type 1003) comes first, then time 1. The
        // type-4000 row at time 3 is left out even though it is the newest.
        List<TNotify> page = helper.doDB(db -> db.notifyDao().selectByTypesPage(types, Long.MAX_VALUE, 10));
        assertEquals(2, page.size());
        assertEquals(2L, page.get(0).getTime());
        assertEquals("{\"content\":\"n1\"}", page.get(1).getData());
        // Both matching rows start unread; marking the first inserted id as read returns a row
        // with isRead true and drops the count from 2 to 1.
        assertEquals(2, (int) helper.doDB(db -> db.notifyDao().getUnreadNotifyCountByTypes(types)));
        assertTrue(helper.doDB(db -> db.notifyDao().markNotifyReaded(first)).isRead());
        assertEquals(1, (int) helper.doDB(db -> db.notifyDao().getUnreadNotifyCountByTypes(types)));

        // The interactive row is inserted without a source id, so the last row read back still has
        // a null srcId.
        TInteractive interactive = new TInteractive();
        interactive.setType(1);
        interactive.setMomentId(5L);
        interactive.setUserId(7L);
        helper.doDB(db -> db.interactiveDao().insert(interactive));
        assertEquals(1, helper.doDB(db -> db.interactiveDao().getUnreadCount()).intValue());
        assertNull(helper.doDB(db -> db.interactiveDao().selectLast()).getSrcId());

        // closeAsync must yield true and leave isOpened false, so the next test's openAsync starts
        // from a closed helper.
        assertTrue(helper.closeAsync().blockingGet());
        assertFalse(helper.isOpened());
    }

    /**
     * Only the user id is set, so rows differ just by that id.
     */
    private static TFriend friend(long userId) {
        TFriend friend = new TFriend();
        friend.setUserId(userId);
        return friend;
    }

    private static TChannelFriend channelFriend(long userId) {
        TChannelFriend friend = new TChannelFriend();
        friend.setUserId(userId);
        return friend;
    }

    @Test
    public void friendListsReplacedWithADuplicateIdKeepTheOldRows() throws DatabaseException {
        // The same singleton opens a second user database, named "1002".
        DatabaseHelper helper = DatabaseHelper.getInstance();
        assertTrue(helper.openAsync("1002").blockingGet());

        // Users 1 and 2 form the list that the failed replacement must leave in place.
        helper.doDB(db -> db.friendDao().insert(Arrays.asList(friend(1L), friend(2L))));
        // the new list names user 3 twice: the insert fails, and the delete before it is undone
        assertThrows(SQLiteConstraintException.class,
                () -> helper.doDB(db -> { db.friendDao().updateAll(Arrays.asList(friend(3L), friend(3L))); return null; }));
        // Both rows survive the failed replacement.
        assertEquals(2, helper.doDB(db -> db.friendDao().selectAll()).size());
        // A list without duplicates replaces the old one, and user 3 is then the first row read
        // back.
        helper.doDB(db -> { db.friendDao().updateAll(Arrays.asList(friend(3L), friend(4L))); return null; });
        assertEquals(3L, helper.doDB(db -> db.friendDao().selectAll()).get(0).getUserId());

        // The channel friend DAO is checked for the same rollback: the rows for users 1 and 2
        // outlast a replacement that names user 3 twice.
        helper.doDB(db -> db.channelFriendDao().insert(Arrays.asList(channelFriend(1L), channelFriend(2L))));
        assertThrows(SQLiteConstraintException.class,
                () -> helper.doDB(db -> { db.channelFriendDao().updateAll(Arrays.asList(channelFriend(3L), channelFriend(3L))); return null; }));
        assertEquals(2, helper.doDB(db -> db.channelFriendDao().selectAll()).size());

        assertTrue(helper.closeAsync().blockingGet());
    }

    @Test
    public void groupListWithGroupInfoDropsAnEntryWhoseGroupIsMissing() throws DatabaseException {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        assertTrue(helper.openAsync("1003").blockingGet());

        // Only group 11 gets a group row; the list below also names group 12, which has none.
        helper.doDB(db -> db.imGroupDao().insert(new TIMGroup(11L, "im11", "家族一", "a11.png")));
        TIMGroupList known = new TIMGroupList();
        known.setGroupId(11L);
        TIMGroupList unknown = new TIMGroupList();
        unknown.setGroupId(12L);
        helper.doDB(db -> db.imGroupListDao().insert(Arrays.asList(known, unknown)));

        // The joined read returns group 11 alone, with its name from the group row, because group
        // 12 has nothing to join with.
        List<TIMGroup> groups = helper.doDB(db -> db.imGroupListDao().selectAllWithGroupInfo());
        assertEquals(1, groups.size());
        assertEquals(11L, groups.get(0).getGroupId());
        assertEquals("家族一", groups.get(0).getGroupName());
        // Searching "家族" finds the one group named "家族一", so a partial name matches.
        assertEquals(1, helper.doDB(db -> db.imGroupListDao().selectBySearchName("家族")).size());

        assertTrue(helper.closeAsync().blockingGet());
    }

    @Test
    public void downloadDatabaseOpensAndFindsARecordByUrl() throws DatabaseException {
        // The download database has its own helper and its own name, and it is opened the same way
        // as the user database.
        DownloadDatabaseHelper helper = DownloadDatabaseHelper.getInstance();
        assertTrue(helper.openAsync("download").blockingGet());

        TRecord record = new TRecord();
        record.setUrl("http://127.0.0.1/a.svga");
        record.setPath("svga/a.svga");
        record.setContentType(2);
        record.setTime(10L);
        // The insert returns the generated id, which the lookup by URL must return too.
        long id = helper.doDB(db -> db.recordDao().insert(record));

        // Lookup is by exact URL: a.svga finds the stored record, and b.svga, never stored, yields
        // null.
        TRecord found = helper.doDB(db -> db.recordDao().selectByUrl("http://127.0.0.1/a.svga"));
        assertEquals(id, found.getId());
        assertEquals("svga/a.svga", found.getPath());
        assertEquals(2, found.getContentType());
        assertNull(helper.doDB(db -> db.recordDao().selectByUrl("http://127.0.0.1/b.svga")));
        assertTrue(helper.closeAsync().blockingGet());
    }
}

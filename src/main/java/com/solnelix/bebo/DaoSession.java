/*
 * Holds one DAO per entity for a single unit of work over one shared SQLiteDatabase. The
 * constructor takes each DaoConfig from the DaoMaster's map, clones it, gives the clone an
 * identity scope of the requested type, builds the DAO on that clone with this session attached,
 * and registers the DAO under its entity class so the base session can route generic calls such as
 * insert or load by the entity's class. Because each session works on its own clones, entity
 * caches are kept apart per session while the database is shared. clear empties all nineteen
 * caches, and the getters hand out the same DAO instances for the session's whole life.
 */
package com.solnelix.bebo;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs; each carries the identity scope its DAO reads and writes, and clear
     * reaches those caches through these fields.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig drawableDaoConfig;
    private final DaoConfig colorDaoConfig;
    private final DaoConfig loginDaoConfig;
    private final DaoConfig avatarDaoConfig;
    private final DaoConfig hashtagDaoConfig;
    private final DaoConfig bundleAvatarDaoConfig;
    private final DaoConfig hashtagDiscoveredDaoConfig;
    private final DaoConfig gameDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig emojiDaoConfig;
    private final DaoConfig poseDaoConfig;
    private final DaoConfig quoteDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig blockedUserDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter call returns the same
     * DAO; ContactDao, for one, passes this session to each entity it attaches.
     */
    private final UserDao userDao;
    private final DeviceDao deviceDao;
    private final FriendDao friendDao;
    private final MessageDao messageDao;
    private final ChatDao chatDao;
    private final DrawableDao drawableDao;
    private final ColorDao colorDao;
    private final LoginDao loginDao;
    private final AvatarDao avatarDao;
    private final HashtagDao hashtagDao;
    private final BundleAvatarDao bundleAvatarDao;
    private final HashtagDiscoveredDao hashtagDiscoveredDao;
    private final GameDao gameDao;
    private final ContactDao contactDao;
    private final EmojiDao emojiDao;
    private final PoseDao poseDao;
    private final QuoteDao quoteDao;
    private final SystemMessageDao systemMessageDao;
    private final BlockedUserDao blockedUserDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, as DaoMaster's constructor
     * registers them; an absent entry makes get return null and the clone call throw a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Working on a clone lets initIdentityScope set a scope for this session alone instead of
        // on the master's config that other sessions are also built from.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // With IdentityScopeType.Session a scope is created, so repeated loads of one key through
        // this session return the same object; the scope has to be set before the DAO below is
        // built from this config.
        userDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        drawableDaoConfig = daoConfigMap.get(DrawableDao.class).clone();
        drawableDaoConfig.initIdentityScope(type);

        colorDaoConfig = daoConfigMap.get(ColorDao.class).clone();
        colorDaoConfig.initIdentityScope(type);

        loginDaoConfig = daoConfigMap.get(LoginDao.class).clone();
        loginDaoConfig.initIdentityScope(type);

        avatarDaoConfig = daoConfigMap.get(AvatarDao.class).clone();
        avatarDaoConfig.initIdentityScope(type);

        hashtagDaoConfig = daoConfigMap.get(HashtagDao.class).clone();
        hashtagDaoConfig.initIdentityScope(type);

        bundleAvatarDaoConfig = daoConfigMap.get(BundleAvatarDao.class).clone();
        bundleAvatarDaoConfig.initIdentityScope(type);

        hashtagDiscoveredDaoConfig = daoConfigMap.get(HashtagDiscoveredDao.class).clone();
        hashtagDiscoveredDaoConfig.initIdentityScope(type);

        gameDaoConfig = daoConfigMap.get(GameDao.class).clone();
        gameDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        emojiDaoConfig = daoConfigMap.get(EmojiDao.class).clone();
        emojiDaoConfig.initIdentityScope(type);

        poseDaoConfig = daoConfigMap.get(PoseDao.class).clone();
        poseDaoConfig.initIdentityScope(type);

        quoteDaoConfig = daoConfigMap.get(QuoteDao.class).clone();
        quoteDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        blockedUserDaoConfig = daoConfigMap.get(BlockedUserDao.class).clone();
        blockedUserDaoConfig.initIdentityScope(type);

        // Every config is initialized above before any DAO is built, because each DAO takes its
        // identity scope from the config when constructed; passing this gives each DAO a link back
        // to the session.
        userDao = new UserDao(userDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        drawableDao = new DrawableDao(drawableDaoConfig, this);
        colorDao = new ColorDao(colorDaoConfig, this);
        loginDao = new LoginDao(loginDaoConfig, this);
        avatarDao = new AvatarDao(avatarDaoConfig, this);
        hashtagDao = new HashtagDao(hashtagDaoConfig, this);
        bundleAvatarDao = new BundleAvatarDao(bundleAvatarDaoConfig, this);
        hashtagDiscoveredDao = new HashtagDiscoveredDao(hashtagDiscoveredDaoConfig, this);
        gameDao = new GameDao(gameDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        emojiDao = new EmojiDao(emojiDaoConfig, this);
        poseDao = new PoseDao(poseDaoConfig, this);
        quoteDao = new QuoteDao(quoteDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);
        blockedUserDao = new BlockedUserDao(blockedUserDaoConfig, this);

        // Registration keys the base session's lookup by entity class, so a call such as
        // insert(contact) on the session is sent to contactDao; a class not registered here cannot
        // be handled that way.
        registerDao(User.class, userDao);
        registerDao(Device.class, deviceDao);
        registerDao(Friend.class, friendDao);
        registerDao(Message.class, messageDao);
        registerDao(Chat.class, chatDao);
        registerDao(Drawable.class, drawableDao);
        registerDao(Color.class, colorDao);
        registerDao(Login.class, loginDao);
        registerDao(Avatar.class, avatarDao);
        registerDao(Hashtag.class, hashtagDao);
        registerDao(BundleAvatar.class, bundleAvatarDao);
        registerDao(HashtagDiscovered.class, hashtagDiscoveredDao);
        registerDao(Game.class, gameDao);
        registerDao(Contact.class, contactDao);
        registerDao(Emoji.class, emojiDao);
        registerDao(Pose.class, poseDao);
        registerDao(Quote.class, quoteDao);
        registerDao(SystemMessage.class, systemMessageDao);
        registerDao(BlockedUser.class, blockedUserDao);
    }
    
    /**
     * Emptying the caches does not touch the database: later loads read rows afresh and build new
     * objects, while entities already held by callers keep their current values and are no longer
     * the cached instance for their key.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        deviceDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        chatDaoConfig.getIdentityScope().clear();
        drawableDaoConfig.getIdentityScope().clear();
        colorDaoConfig.getIdentityScope().clear();
        loginDaoConfig.getIdentityScope().clear();
        avatarDaoConfig.getIdentityScope().clear();
        hashtagDaoConfig.getIdentityScope().clear();
        bundleAvatarDaoConfig.getIdentityScope().clear();
        hashtagDiscoveredDaoConfig.getIdentityScope().clear();
        gameDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        emojiDaoConfig.getIdentityScope().clear();
        poseDaoConfig.getIdentityScope().clear();
        quoteDaoConfig.getIdentityScope().clear();
        systemMessageDaoConfig.getIdentityScope().clear();
        blockedUserDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor, so all callers in one session share
     * its identity scope and cache.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public DrawableDao getDrawableDao() {
        return drawableDao;
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public LoginDao getLoginDao() {
        return loginDao;
    }

    public AvatarDao getAvatarDao() {
        return avatarDao;
    }

    public HashtagDao getHashtagDao() {
        return hashtagDao;
    }

    public BundleAvatarDao getBundleAvatarDao() {
        return bundleAvatarDao;
    }

    public HashtagDiscoveredDao getHashtagDiscoveredDao() {
        return hashtagDiscoveredDao;
    }

    public GameDao getGameDao() {
        return gameDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public EmojiDao getEmojiDao() {
        return emojiDao;
    }

    public PoseDao getPoseDao() {
        return poseDao;
    }

    public QuoteDao getQuoteDao() {
        return quoteDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    public BlockedUserDao getBlockedUserDao() {
        return blockedUserDao;
    }

}

/**
 * A game object and the static entity table.
 *
 * <p>Entities are a pool of {@link #capacity} objects made once by {@link #reset()}; an entry
 * whose type is -1 is free. An entity's id is its index in the table. Its data lives in one
 * int table shared by all entities (the component table, componentData): component kind k
 * owns the records of GameScreen's buildTables range for k, record offset 0 is the state word
 * (0 = running, other = stopped, -32767 = free). Each entity remembers the record it holds of
 * every kind it has, in the order they were attached; that order is the order of the ticks
 * (runCommand phase 0, kinds 0..38) and of the draws (phase 3, kinds 39..44).
 */
class Entity extends Actor {

    /** The component table. */
    public static int[] componentData;

    /** Size of the entity table. */
    public static final int capacity = 400;

    /** Every used id is below count. */
    public static int count;

    /**
     * Index = entity id; moveToSlot swaps entries, so table[i].entityId == i always holds.
     */
    private static Entity[] table;

    /** What get() returns for an id outside the table (e.g. the owner of slot -1). */
    private static final Entity NONE = new Entity(-1);

    /** Animation the next created entity shows first (spawnEffect), -1 = the template's. */
    private static int nextAnimation = -1;

    /** "Keep / clear" parameters of a component added without a template. */
    private static final short[] NO_PARAMS = new short[16];

    static {
        // Every parameter is -32767, the same value that marks a free record.
        for (int i = 0; i < NO_PARAMS.length; i++) {
            NO_PARAMS[i] = -32767;
        }
    }

    /** The entity's id (index in the table). */
    public int entityId;

    /** The entity's type, -1 when the entry is free (set at creation and release). */
    public int typeId;

    /** Last facing applied by component 2, -1 = none. */
    public int facing;

    /** Animation shown instead of the component-selected one, -1 = none. */
    public int animationId;

    /** Script counter (action 89). */
    public int counter;

    private boolean active;
    private boolean enabled;
    private boolean shown;
    private boolean blocked;
    private byte action;

    /** Record base of each kind the entity holds, -1 = none. */
    private final int[] base = new int[45];

    /** Kinds in attach order. */
    private final byte[] order = new byte[45];

    private int parts;

    private Entity(int id) {
        entityId = id;
        typeId = -1;
        // A new entity holds no record of any of the 45 kinds.
        for (int k = 0; k < 45; k++) {
            base[k] = -1;
        }
    }

    // ------------------------------------------------------------------ table

    /** Start-up: the component table (GameScreen.entityCount ints, all free) and the pool. */
    public static void reset() {
        // Every record starts as -32767 (free).
        componentData = new int[GameScreen.entityCount];
        for (int i = 0; i < componentData.length; i++) {
            componentData[i] = -32767;
        }
        table = new Entity[capacity];
        for (int i = 0; i < capacity; i++) {
            table[i] = new Entity(i);
        }
        count = 0;
        nextAnimation = -1;
    }

    /** Level reset: releases every entity (their components free their sprites). */
    public static void resetAll() {
        // Released from the top down: release shrinks count past free trailing entries, so lower
        // indices stay valid.
        for (int i = count - 1; i >= 0; i--) {
            table[i].release();
        }
        // Records are wiped after the releases, so anything still marked in use is freed too.
        for (int i = 0; i < componentData.length; i++) {
            componentData[i] = -32767;
        }
        count = 0;
        nextAnimation = -1;
    }

    public static Entity get(int id) {
        return id >= 0 && id < capacity ? table[id] : NONE;
    }

    /**
     * Creates an entity of a type at x, y (22.10) in map section `section` (-1 = none) and
     * attaches the components of the type's template with their parameters.
     */
    public static Entity create(int type, int x, int y, byte section, byte unused) {
        int id = 0;
        // Takes the lowest free id; creation scans up to all 400 entries.
        while (id < capacity && table[id].typeId != -1) {
            id++;
        }
        if (id == capacity) {
            throw new RuntimeException("entity table full");
        }
        Entity e = table[id];
        e.x = x;
        e.y = y;
        e.section = section;
        e.halfWidth = 0;
        e.halfHeight = 0;
        e.active = true;
        e.enabled = true;
        e.shown = true;
        e.blocked = false;
        e.action = 0;
        e.facing = -1;
        e.counter = 0;
        // nextAnimation is used by one creation only, then goes back to the template's.
        e.animationId = nextAnimation;
        nextAnimation = -1;
        e.typeId = type;
        if (id >= count) {
            count = id + 1;
        }
        // The template is attached after every field is set, so phase 1 of each component sees the
        // final position, type and section.
        GameScreen.attachTemplate(e, type);
        return e;
    }

    /** Spawns an effect entity of `type` showing animation `anim` at x, y and starts its script. */
    public static void spawnEffect(int type, int anim, int x, int y) {
        nextAnimation = anim;
        GameScreen.acquireSlot(create(type, x, y, (byte) -1, (byte) 0));
    }

    /** Removes the entity: its script slot, then its components (last attached first). */
    public void release() {
        if (typeId == -1) {
            return;
        }
        // Components are then detached in reverse attach order; removeComponent lowers parts,
        // which ends the loop.
        GameScreen.dropSlot(entityId);
        while (parts > 0) {
            removeComponent(order[parts - 1]);
        }
        // typeId is cleared only after the components are detached, so phase 2 still sees a live
        // entity.
        typeId = -1;
        active = false;
        // count drops past trailing free entries: with ids 0 and 3 in use, releasing 3 gives count
        // 1.
        while (count > 0 && table[count - 1].typeId == -1) {
            count--;
        }
    }

    /** Moves the entity to the free table entry `to` (update order: later entries tick later). */
    public void moveToSlot(int to) {
        int from = entityId;
        // Only a move to a different free entry inside the table happens; anything else is
        // ignored.
        if (to == from || to < 0 || to >= capacity || table[to].typeId != -1) {
            return;
        }
        Entity free = table[to];
        // The free object takes the old id, so both entries keep entityId equal to their index.
        table[to] = this;
        table[from] = free;
        free.entityId = from;
        entityId = to;
        // The script slot follows the entity to its new id.
        GameScreen.moveSlotOwner(from, to);
        if (to >= count) {
            count = to + 1;
        }
        while (count > 0 && table[count - 1].typeId == -1) {
            count--;
        }
    }

    /** First free entry after every used one, or the first free entry (`fromStart`). */
    static int freeIndex(boolean fromStart) {
        // Every entry from count up is free, so count itself is free when below capacity;
        // otherwise -1 means the table is full.
        if (!fromStart && count < capacity) {
            return count;
        }
        for (int i = 0; i < capacity; i++) {
            if (table[i].typeId == -1) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ components

    /** Attaches a record of `kind` with parameters params[at...] (runCommand phase 1). */
    int attach(int kind, short[] params, int at) {
        // A kind is held once: attaching it again detaches the old record (phase 2) and puts the
        // kind last in the tick order.
        if (base[kind] != -1) {
            removeComponent(kind);
        }
        int b = GameScreen.findFreeEntry(kind);
        if (b == -1) {
            throw new RuntimeException("no free component of kind " + kind);
        }
        base[kind] = b;
        order[parts++] = (byte) kind;
        // The state word is set to running before phase 1 initialises the record.
        componentData[b] = 0;
        GameScreen.runCommand(1, this, kind, b, at, params);
        return b;
    }

    public int addComponent(int kind) {
        return attach(kind, NO_PARAMS, 0);
    }

    /** Detaches (phase 2) and frees the record of `kind`. */
    public void removeComponent(int kind) {
        int b = base[kind];
        if (b == -1) {
            return;
        }
        GameScreen.runCommand(2, this, kind, b, 0, null);
        // -32767 marks the record free, as in reset.
        componentData[b] = -32767;
        base[kind] = -1;
        int i = 0;
        // The kind is surely in order, since base[kind] was set.
        while (order[i] != kind) {
            i++;
        }
        // Later kinds shift down, so attach order is kept.
        for (parts--; i < parts; i++) {
            order[i] = order[i + 1];
        }
    }

    /** Restarts a stopped component. */
    public void enableComponent(int kind) {
        if (base[kind] != -1) {
            componentData[base[kind]] = 0;
        }
    }

    /** Stops a component (it keeps its data). */
    public void disableComponent(int kind) {
        if (base[kind] != -1) {
            componentData[base[kind]] = 1;
        }
    }

    public int findComponent(int kind) {
        return base[kind];
    }

    /** Per frame: the logic components in attach order (phase 0). */
    void tick() {
        // A component may release the entity during its tick; the typeId check stops the loop
        // then.
        for (int i = 0; i < parts && typeId != -1; i++) {
            int k = order[i];
            // Kinds 39..44 are visuals and run only in draw().
            if (k < 39) {
                GameScreen.runCommand(0, this, k, base[k], 0, null);
                // If the tick removed a component at or before i, the next kind now sits at index
                // i; stepping back keeps it from being skipped.
                if (i >= parts || order[i] != k) {
                    i--;
                }
            }
        }
    }

    public void draw() {
        for (int i = 0; i < parts; i++) {
            int k = order[i];
            if (k >= 39) {
                GameScreen.runCommand(3, this, k, base[k], 0, null);
            }
        }
    }

    // ------------------------------------------------------------------ state

    public int getId() {
        return entityId;
    }

    public int getType() {
        return typeId;
    }

    public boolean isAlive() {
        return typeId != -1;
    }

    /** Drawn and updated (false: a taken pick-up, a hidden object). */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean on) {
        active = on;
    }

    /** Touchable: active and its kind-5 marker not removed. */
    public boolean isReady() {
        return active && !blocked;
    }

    public void setBlocked(boolean on) {
        blocked = on;
    }

    /** Takes part in target searches, as searcher and as target (scripts clear it in cover). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    /** On the visible plane of its section (shown). */
    public boolean isVisible() {
        return shown;
    }

    public void setShown(boolean on) {
        shown = on;
    }

    /** Inside the camera view. */
    public boolean isOnScreen() {
        return GameScreen.applyAttachment(this, false, false);
    }

    /** Its visual shares one sprite instance with other entities (kind 39 +4). */
    public boolean hasSprite() {
        int b = base[39];
        // Record offset 4 of the kind-39 record equals 1 when the sprite is shared.
        return b != -1 && componentData[b + 4] == 1;
    }

    /** Sprite set shown by the visual component. */
    public int getAction() {
        return action;
    }

    public void setAction(byte set) {
        action = set;
    }

    /** Faces left (true) or right. */
    public void setFlipped(boolean left) {
        // Headings: 270 faces left, 90 right.
        GameScreen.faceEntity(this, left ? 270 : 90);
    }

    /** pos = position (22.10); box = bounds relative to it (22.10): the sprite's, else the half extent. */
    public void getBounds(int[] pos, int[] box) {
        pos[0] = x;
        pos[1] = y;
        int b = base[39];
        int h;
        // Offset 5 of the kind-39 record is a slot handle; it is used only when positive and it
        // has a rectangle.
        if (b != -1 && (h = componentData[b + 5]) > 0 && GameScreen.hasSlotRect(h)) {
            GameScreen.fillSlotRect(h, box);
        } else {
            // Half extent in pixels becomes 22.10: halfWidth 8 gives -8192..8192.
            box[0] = -halfWidth << 10;
            box[1] = -halfHeight << 10;
            box[2] = halfWidth << 10;
            box[3] = halfHeight << 10;
        }
    }
}

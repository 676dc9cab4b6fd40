/*
 * Generates a seeded space scene in an 800 by 600 Screen: a sky gradient or star field above a
 * horizon, and by chance a galaxy, a shooting star and one or two suns. The constructor fills a
 * sine table, sets the screen bounds and calls drawScene, which seeds the generator r and runs
 * setupLayout before any drawing. setupLayout fills the shared state the draw methods read: a
 * 16384-entry table of draws, the palette, Bands, HorizonLine and the sun position. Every draw
 * method pulls values from r.rand() and from that table in call order, so moving or adding a call
 * changes every later value for the same seed.
 */
package minolin;

import driver.Binary;

import java.util.Stack;

public class Planetscape {
    /**
     * Target image. Every draw method reads or writes its pixels, and the constructor creates it
     * before drawScene runs.
     */
    Screen s;
    /**
     * Seeded in drawScene. Each rand() call advances it, so the number and order of calls fix the
     * picture.
     */
    Random r;

    /**
     * Seed actually used, after a negative argument was swapped for a random one.
     */
    int seed;

    /**
     * Filled once per scene by initRandomValues. Every read masks the index with 16383, so
     * random_array_index can grow past 16383 and wraps to the start.
     */
    int[] randomValues;
    /**
     * Next entry of randomValues to read. Readers increment it after each read, and some loops
     * also add to it without reading, which shifts every later table read.
     */
    int random_array_index;
    /**
     * 256 packed 0xRRGGBB entries set by setupLayout. DrawSky picks its colors by index from here,
     * and Sun reads entries 16 and 31.
     */
    int[] palette;
    /**
     * Seven ranges of 32 palette entries each. setupLayout gives bands 0..4 the rows MinY to
     * HorizonLine and bands 5 and 6 the rows HorizonLine to MaxY. Band 1's top and bottom bound
     * the shooting star and size the sun halo.
     */
    Band[] Bands;
    /**
     * One full turn in 2048 steps, scaled by 32768. It is read through SinLookup and CosLookup,
     * whose results are multiplied by a distance and shifted right by 15.
     */
    int[] SinTab;
    /**
     * Fixed value computed from a constant in setupLayout and printed; it does not depend on the
     * seed.
     */
    int anotherSeed;
    /**
     * Last row index, 599 for the 600-row screen. MinY, MinX and MaxX below are likewise inclusive
     * pixel bounds set by the constructor.
     */
    int MaxY;
    /**
     * Chosen in setupLayout from rand() % 100. Type 3 gets its horizon from a lower percentage
     * range.
     */
    int landscapeType;
    /**
     * 2 for a binary star, else 1. A second sun is possible only when ValCleared3 exceeds 16.
     */
    int sunCount;
    /**
     * Starts at MaxX and moves to risenSunX only when sunUp is set. Galaxy uses it as the modulus
     * for its x position, and ShootingStar keeps the head left of it.
     */
    int sunX;
    /**
     * Signed rotation amount in SinTab units. setupLayout turns it into sunDrop, the vertical move
     * of the sun.
     */
    int tiltFactor;
    /**
     * Intermediate row, sunY plus twice sunDrop. It is used only to derive the risen sunY in
     * setupLayout.
     */
    int anotherSeed9;
    /**
     * Either 0 or 1. With 0 the sun stays at x 799 and Sun returns at once. With 1, DrawSky adds 8
     * to its gradient angle and ValCleared3 may come from 20..27.
     */
    int sunUp;
    /**
     * Starts as the middle of the sky, (HorizonLine + MinY) / 2, then moves by sunDrop when sunUp
     * is set.
     */
    int sunY;
    int MinY;
    int MinX;
    /**
     * Row where the sky ends. DrawStars, scatterStars and Sun's spots stay on rows above it, and
     * the sky gradient paints this row and every row above.
     */
    int HorizonLine;
    int MaxX;
    /**
     * Candidate sun x, 720..799 for non-negative draws. It is used only when sunUp is set.
     */
    int risenSunX;
    /**
     * When set, palette 64..95 is not generated, and Band 2 is made empty by giving it a lastColor
     * below its firstColor.
     */
    boolean Flag1;
    /**
     * Chooses between a gradient sky drawn pixel by pixel and a plain star field. It also halves
     * galaxy and cluster star colors, allows the shooting star, and switches Sun between glow
     * effects and flat discs.
     */
    boolean Sky;
    /**
     * 1..4, from rand() & 3 plus 1. It sets the width of the per-pixel noise in DrawSky, which is
     * 256 times this value in 8.8 fixed point.
     */
    int skyRandomness;
    Stack fpstack;

    /**
     * InitSinTab must run before drawScene, since every angle lookup reads SinTab. The bounds must
     * also be set first, because setupLayout derives the horizon and sun position from them.
     */
    public Planetscape(int seed) {
        InitSinTab();
        s = new Screen(800, 600);

        MinY = 0;
        MinX = 0;
        MaxY = 599;
        MaxX = 799;
        fpstack = new Stack();

        drawScene(seed);
    }

    public Screen getScreen() {
        return s;
    }

    public int getSeed() {
        return seed;
    }

    /**
     * Fills SinTab so that entry c holds the sine of c 2048ths of a turn times 32768, rounded half
     * away from zero. Each of the first 1024 entries also stores its negation 1024 entries on,
     * since sin(a + half turn) = -sin(a). Entry 512 holds 32768 and entry 1536 holds -32768.
     */
    void InitSinTab() {
        SinTab = new int[2048];
        for (int c = 0; c < 1024; c++) {
            double t = Math.sin(c * 0.003067961575771282);
            t *= 32768.0;
            if (t > 0.0)
                t += 0.5;
            else
                t -= 0.5;
            SinTab[c] = (int) t;
            SinTab[c + 1024] = (int) -t;
        }
    }

    /**
     * Redraws the whole scene into s for one seed. The generator is rebuilt here, so the same
     * non-negative seed gives the same draws. Layout comes first because the draw steps read the
     * palette, horizon and sun fields it sets.
     */
    void drawScene(int seed) {
        // A negative seed is replaced by a java.util.Random value masked to 0..32767. That value
        // is stored so getSeed can report it.
        if (seed < 0)
            seed = (new java.util.Random().nextInt()) & 32767;
        this.seed = seed;
        System.out.println(new StringBuffer("image number ").append(seed).toString());
        r = new Random(seed);
        s.clear();
        // The features and withSun draws come after all of setupLayout's draws, so changing how
        // many values setupLayout takes changes which features a seed gets.
        setupLayout();
        int features = r.rand() % 3; // 0..2 0: no galaxy, 1: yes galaxy, 2: no
                                     // planets
        boolean withSun = (r.rand() & 1) == 1;
        DrawSky();
        // Features 1 and 2 both draw the galaxy; only 0 skips it.
        if (features != 0)
            Galaxy();
        ShootingStar();
        // Even with withSun set, Sun draws nothing unless setupLayout set sunUp.
        if (withSun)
            Sun();
        if (features != 2) {
            drawPlanetOne();
            drawPlanetTwo();
        }
    }

    /**
     * Builds the layout for one scene from r and the table: horizon row, flags, sun position and
     * palette. The table must be filled before the horizon reads it, and the palette must be
     * complete before DrawSky or Sun read entries from it.
     */
    void setupLayout() {
        palette = new int[256];
        for (int i = 0; i < palette.length; i++)
            palette[i] = 0;
        // This runs before any other draw in setupLayout, so the table holds the first 16384
        // values r yields after seeding.
        initRandomValues();
        long tmp = 27453430961625L;
        tmp >>= 32;
        anotherSeed = (int) (tmp / 32 + ((tmp >> 31) & 1));
        System.out.println(new StringBuffer("anotherSeed=").append(anotherSeed).toString());
        // For non-negative draws this gives types 0, 1 and 2 a 20 percent chance each and type 3 a
        // 40 percent chance.
        long landnum = r.rand() % 100;
        if (landnum < 20)
            landscapeType = 0;
        else if (landnum < 40)
            landscapeType = 1;
        else if (landnum < 60)
            landscapeType = 2;
        else
            landscapeType = 3;
        System.out.println(new StringBuffer("landscape type: ").append(landscapeType).toString());
        // Multiplying by 0x51EB851F, shifting right by 32 and dividing by 32 divides by 100,
        // giving (60..84)% of MaxY - MinY, which is 359..503. A table value of 10 gives 70% of
        // 599, which is 419.
        tmp = ((randomValues[random_array_index & 16383] % 25) + 60) * ((MaxY - MinY) * 0x51EB851FL);
        tmp >>= 32;
        HorizonLine = (int) (tmp / 32 + ((tmp >> 31) & 1)) + MinY; // percent of
                                                                   // the height
                                                                   // + MinY
        random_array_index++;
        // Type 3 replaces the horizon with 50..79% of the height, from the next table entry, so
        // its horizon lies in 299..473.
        if (landscapeType == 3) {
            tmp = ((randomValues[random_array_index & 16383] % 30) + 50) * ((MaxY - MinY) * 0x51EB851FL);
            tmp >>= 32;
            HorizonLine = (int) (tmp / 32 + ((tmp >> 31) & 1)) + MinY; // percent
                                                                       // of the
                                                                       // height
                                                                       // + MinY
            random_array_index++;
        }
        System.out.println(new StringBuffer("horizon at=").append(HorizonLine).toString());
        // The three flags below each take one rand() draw, in this order, after the horizon's
        // table reads.
        Flag1 = (r.rand() & 1) == 1;
        Sky = (r.rand() & 1) == 1;
        skyRandomness = (r.rand() & 3) + 1; // 1..4
        System.out.println(new StringBuffer("Flag1=").append(Flag1).toString());
        System.out.println(new StringBuffer("Sky: ").append(Sky).toString());
        System.out.println(new StringBuffer("skyRandomness=").append(skyRandomness).toString());
        /* sunUp ends up 1 unless the low two bits of temprand are both zero */
        int temprand = r.rand();
        temprand = temprand & ~0xff | -(temprand & 3) & 0xff;
        int t = 0;
        if ((temprand & 0xff) != 0)
            t = 1;
        ValCleared3 = 0;
        // The two temprand terms cancel, so sunUp is exactly t, either 0 or 1.
        sunUp = -(temprand - (temprand + t));
        System.out.println(new StringBuffer("skyPal?=").append(sunUp).toString());
        // With a sky and a risen sun the value lies in 20..27; otherwise it lies in 4..27 for
        // non-negative draws. Values above 16 make a binary star possible below.
        if (Sky && sunUp != 0)
            ValCleared3 = (r.rand() & 7) + 32 - 12; // 20..27
        else
            ValCleared3 = (r.rand() % 24) + 4;
        System.out.println(new StringBuffer("ValCleared3=0x").append(Binary.intToHex(ValCleared3)).toString());
        int i;
        // The rand() on the left of && is drawn before ValCleared3 is tested, so a draw is taken
        // even when ValCleared3 is 16 or less.
        if ((r.rand() & 1) == 1 && ValCleared3 > 16)
            i = 1;
        else
            i = 0;
        // sunCount is 2 only when the rand() bit is 1 and ValCleared3 is above 16.
        sunCount = i + 1;
        System.out.println(new StringBuffer("anotherSeed4=").append(sunCount).toString());
        // The sun starts at the right edge; only a risen sun moves inward.
        sunX = MaxX;
        // 2048 is a full turn of SinTab. With sunUp at 0 this is rand % 341 - 170; with 1 it
        // is rand % 170 - 85.
        tiltFactor = (r.rand() % (2048 / ((sunUp + 1) * 6))) - (2048 / ((sunUp + 1) * 12));
        System.out.println(new StringBuffer("anotherSeed6=").append(tiltFactor).append(" ")
                .append(Binary.intToHex(tiltFactor)).toString());
        // Halves HorizonLine + MinY. Subtracting the sign term (0, or -1 from the shift by 32)
        // makes a negative sum round toward zero. A horizon of 419 gives 209.
        sunY = (int) (((HorizonLine + MinY) - (((long) HorizonLine + (long) MinY) >> 32)) >> 1);
        System.out.println(new StringBuffer("anotherSeed7=0x").append(Binary.intToHex(sunY)).toString());
        // 0xCCCCCCCD shifted right by 35 divides by 10, so this is MaxX minus (rand % 799) / 10. A
        // draw of 500 gives 799 - 50 = 749.
        risenSunX = (int) (sunX - ((r.rand() % (MaxX - MinX) * 0xCCCCCCCDL) >> 35));
        System.out.println(new StringBuffer("anotherSeed8=").append(Binary.intToHex(risenSunX)).toString());
        // tilted combines the horizon with the tilt. The next three lines scale it down by a
        // fixed-point constant and round toward zero, so with a positive horizon sunDrop takes
        // tiltFactor's sign and is zero when tiltFactor is zero.
        int tilted = (MinY + HorizonLine) * tiltFactor;
        int sunDrop = (int) ((tilted * -1606674807L) >> 32) + tilted;
        sunDrop >>= 8;
        sunDrop += (sunDrop >> 31) & 1;
        // anotherSeed9 holds sunY plus twice sunDrop, so the sunY set below ends up moved by
        // exactly sunDrop.
        anotherSeed9 = sunY + sunDrop * 2;
        System.out.println(new StringBuffer("anotherSeed9=").append(Binary.intToHex(anotherSeed9)).toString());
        // Only with sunUp set does the sun move to risenSunX and drop by sunDrop. Otherwise
        // sunX stays 799 and Sun() draws nothing.
        if (sunUp != 0) {
            sunY = anotherSeed9 - sunDrop;
            sunX = risenSunX;
            System.out.println(new StringBuffer("anotherSeed7=").append(Binary.intToHex(sunY)).toString());
            System.out.println(new StringBuffer("anotherSeed5=").append(Binary.intToHex(sunX)).toString());
        }
        int firstColor = 0;
        Bands = new Band[7];
        // Band b gets palette entries 32*b to 32*b + 31, so the seven bands tile entries 0..223.
        for (int band = 0; band <= 6; band++) {
            if (band >= 5)
                Bands[band] = new Band(firstColor, firstColor + 31, HorizonLine, MaxY);
            else
                Bands[band] = new Band(firstColor, firstColor + 31, MinY, HorizonLine);
            firstColor += 32;
        }
        // Bands 5 and 6 are emptied by putting lastColor one below firstColor, and no palette
        // range is generated for them.
        Bands[5].lastColor = Bands[5].firstColor - 1;
        Bands[6].lastColor = Bands[6].firstColor - 1;
        // Channel bounds here are levels 0..63, which generateGradient multiplies by 4 when
        // writing the palette. Both choices fill entries 32..63, the sky colors.
        if (Sky)
            generateColors(0, 15, 28, 63, 32, 63);
        else
            generateColors(0, 5, 30, 58, 32, 63);
        // Entries 16..31 are the ramp whose two ends Sun uses for the disc rim and fill when there
        // is no sky.
        generateColors(35, 57, 58, 63, 16, 31);
        generateColors(3, 26, 28, 63, 128, 159);
        if (!Flag1)
            generateColors(1, 18, 26, 63, 64, 95);
        else
            Bands[2].lastColor = Bands[2].firstColor - 1;
        // gradient between two random colors
        int color1 = 0;
        // color1 packs three dark channels, the first into the high byte, shifting up before each
        // next channel is ORed in.
        for (int channel = 0; channel < 3; channel++) {
            int value;
            color1 <<= 8;
            // Masking with 0x80000003 keeps the sign bit and the low two bits, and the three steps
            // below turn a negative result into Java's value % 4. A table value of -5 gives -1, so
            // the channel is 3; non-negative values give 4..7.
            value = randomValues[random_array_index & 16383] & 0x80000003;
            if (value < 0) {
                value--;
                value |= 0xfffffffc;
                value++;
            }
            color1 |= value + 4; // 4..7
            random_array_index++;
        }
        int color2 = 0;
        for (int channel = 0; channel < 3; channel++) {
            color2 <<= 8;
            // 40..63 per channel for non-negative table values, so the ramp in 96..127 runs from a
            // dark color to a bright one.
            color2 |= randomValues[random_array_index & 16383] % 24 + 40; // 40..63
            random_array_index++;
        }
        // color1 and color2 hold 0..63 levels, which generateGradient scales by 4.
        generateGradient(96, 127, color1, color2);
    }

    /**
     * Called once per scene from setupLayout. It takes exactly 16384 draws from r and restarts
     * reading at entry 0.
     */
    void initRandomValues() {
        randomValues = new int[16384];
        for (int i = 0; i < randomValues.length; i++)
            randomValues[i] = r.rand();
        random_array_index = 0;
    }

    /** generate a palette using a gradient */
    void generateColors(int start1, int end1, int start2, int end2, int startidx, int endidx) {
        // Picks a start and an end color at random within the channel bounds and ramps palette
        // entries startidx..endidx between them. Channel rand1 has its lower bounds raised to the
        // midpoint and channel rand2 its upper bounds lowered to it, which tints the ramp; when
        // both draws match, only the raise applies. With start1 0 and end1 15, the raised channel
        // starts in 7..15.
        int[] firstLow = new int[3];
        int[] firstHigh = new int[3];
        int[] lastLow = new int[3];
        int[] lastHigh = new int[3];
        int rand1 = r.rand() % 3;
        int rand2 = r.rand() % 3;
        for (int i = 0; i < 3; i++) {
            firstLow[i] = start1;
            firstHigh[i] = end1;
            lastLow[i] = start2;
            lastHigh[i] = end2;
            if (i == rand1) {
                firstLow[i] = (start1 + end1) / 2;
                lastLow[i] = (start2 + end2) / 2;
            } else if (i == rand2) {
                firstHigh[i] = (start1 + end1) / 2;
                lastHigh[i] = (start2 + end2) / 2;
            }
        }
        int[] first = new int[3];
        int[] last = new int[3];
        // Each channel takes the next table entry modulo its bound width, plus its low bound. Six
        // entries are used, first the start color and then the end color.
        first[0] = (randomValues[random_array_index & 16383] % (firstHigh[0] - firstLow[0] + 1)) + firstLow[0];
        random_array_index++;
        first[1] = (randomValues[random_array_index & 16383] % (firstHigh[1] - firstLow[1] + 1)) + firstLow[1];
        random_array_index++;
        first[2] = (randomValues[random_array_index & 16383] % (firstHigh[2] - firstLow[2] + 1)) + firstLow[2];
        random_array_index++;
        last[0] = (randomValues[random_array_index & 16383] % (lastHigh[0] - lastLow[0] + 1)) + lastLow[0];
        random_array_index++;
        last[1] = (randomValues[random_array_index & 16383] % (lastHigh[1] - lastLow[1] + 1)) + lastLow[1];
        random_array_index++;
        last[2] = (randomValues[random_array_index & 16383] % (lastHigh[2] - lastLow[2] + 1)) + lastLow[2];
        random_array_index++;
        // Channel 0 goes to the high byte and channel 2 to the low byte.
        generateGradient(startidx, endidx, first[0] << 16 | first[1] << 8 | first[2], last[0] << 16 | last[1]
                << 8 | last[2]);
    }

    /**
     * Writes a linear ramp into palette entries startidx..endidx inclusive, scaling each 0..63
     * channel level by 4. Entry i gets 4*start + 2 + 4*span*i/len, computed as a running sum
     * divided by 2*len. For len 31, start 0 and end 63, entry startidx is 2 and entry endidx is
     * 254. endidx must stay below 256, and a length of 0 writes nothing.
     */
    void generateGradient(int startidx, int endidx, int startcolor, int endcolor) {
        int len = endidx - startidx;
        int col0start = startcolor & 0xff;
        int col1start = startcolor >> 8 & 0xff;
        int col2start = startcolor >> 16 & 0xff;
        int col0end = endcolor & 0xff;
        int col1end = endcolor >> 8 & 0xff;
        int col2end = endcolor >> 16 & 0xff;
        int col0span = col0end - col0start;
        int col1span = col1end - col1start;
        int col2span = col2end - col2start;
        int incval0 = len * 4;
        int incval1 = incval0;
        int incval2 = incval1;
        // The printouts only report odd input. A negative span still gives a falling ramp, and
        // with len below 0 the loop below runs no times.
        if (len < 0)
            System.out.println("len < 0");
        if (col0span < 0 || col1span < 0 || col2span < 0)
            System.out.println("colspan < 0");

        if (len == 0)
            return;

        // The loop covers len + 1 entries, both ends included.
        for (int i = 0; i <= len; i++) {
            // Each channel is masked to a byte, so an input level of 64 or more would wrap, for
            // example 4*64 + 2 = 258 becomes 2.
            palette[i + startidx] = ((incval2 / (len * 2) + col2start * 4) & 0xff) << 16
                    | ((incval1 / (len * 2) + col1start * 4) & 0xff) << 8
                    | ((incval0 / (len * 2) + col0start * 4) & 0xff) << 0;
            incval0 += col0span * 8;
            incval1 += col1span * 8;
            incval2 += col2span * 8;
        }
    }

    /** DRAWS sky */
    void DrawSky() {
        // Without a sky only the star field is drawn. With one, rows are painted from HorizonLine
        // up to MinY, and stars are added afterwards on a coin flip.
        if (Sky != true) {
            DrawStars();
            return;
        }
        // sunUp is 0 or 1, so the added term is 0 or 8, and gradientAngle is 0..3 or 8..11.
        int gradientAngle = (r.rand() & 3) + (((int) ((sunUp << 5) + (((long) (sunUp << 5) >> 32) & 3))) >> 2);
        // Painting starts at the horizon row, where brightness begins highest.
        int y = HorizonLine;
        // Brightness is 8.8 fixed point. Across a row it gains about gradientAngle in total, and
        // the noise adds at most skyRandomness - 1. For non-negative draws the horizon row
        // therefore peaks near 61, and colidx stays inside the 0..63 sky gradient. Angle 9 with
        // skyRandomness of 2 starts the horizon row at 51.
        int startBrightness = (62 - gradientAngle) - skyRandomness;
        // xGradient spreads gradientAngle over the width in 8.8 units and truncates. Angle 9 gives
        // 9*256/800 = 2 per pixel, 1600 over a row, about 6 levels.
        int xGradient = (gradientAngle << 8) / (MaxX - MinX + 1);
        // yGradient is negative for start values above 32, so each row up is darker and the top
        // row lands near index 32, the dark end of the sky ramp. A start of 51 with horizon 419
        // steps by -11 per row and ends at index 32.
        int yGradient = ((32 - startBrightness) << 8) / (HorizonLine - MinY + 1);
        startBrightness <<= 8;
        int brightness = startBrightness;
        // Rows run from HorizonLine down to MinY inclusive, with one palette index per pixel.
        while (y >= MinY) {
            for (int x = MinX; x <= MaxX; x++) {
                // Each pixel takes one table entry. For non-negative values the noise adds less
                // than skyRandomness whole levels before the shift drops the fraction.
                int colidx = ((randomValues[random_array_index & 16383] % (skyRandomness << 8)) + brightness) >> 8;
                random_array_index++;
                s.setPixel(x, y, palette[colidx]);
                brightness += xGradient;
            }
            // The reset from startBrightness keeps the gain across one row from adding up over the
            // rows.
            brightness = (startBrightness += yGradient);
            --y;
        }
        if ((r.rand() & 1) != 1)
            return;
        else
            DrawStars();
    }

    /**
     * Scatters 75..124 single-pixel stars above the horizon at x in MinX..MaxX - 1. Over a sky,
     * each channel is the average of the current pixel and a random byte; without a sky, a random
     * 24-bit color is written outright. HorizonLine must exceed MinY and MaxX must exceed MinX, or
     * the modulo divides by zero.
     */
    void DrawStars() {
        int x, y;
        /* Draws random stars; with a sky present their color is blended with the sky pixel */
        System.out.println("stars");
        int numstars = (r.rand() % 50) + 75; // 75..124
        while (numstars > 0) {
            x = (r.rand() % (MaxX - MinX)) + MinX;
            // y falls in MinY..HorizonLine - 1 for non-negative draws.
            y = (r.rand() % (HorizonLine - MinY)) + MinY;
            int curval;
            int newval;
            if (Sky) {
                curval = s.getPixel(x, y);
                // Three separate rand() draws, one per channel, are each averaged with the
                // matching byte of the current pixel.
                newval = (((((r.rand() & 0xff) + (curval & 0xff)) / 2) & 0xff)
                        | ((((((r.rand() & 0xff) << 8) + (curval & 0xff00)) / 2) & 0xff00)) | ((((((r.rand() & 0xff) << 16) + (curval & 0xff0000)) / 2) & 0xff0000)));
            } else {
                // Two 12-bit draws make a full 24-bit color.
                newval = ((r.rand() & 0xfff) << 12) | (r.rand() & 0xfff);
            }
            s.setPixel(x, y, newval);
            numstars--;
        }
    }

    /**
     * Draws a galaxy at a random spot: a disc of faint spheres, spiral arms when the spiral flag
     * is set, a star cluster, a clumped core, brightened scatter and a center glow, in that order.
     * Each layer is added onto the pixels already there, so it brightens what came before.
     */
    void Galaxy() {
        System.out.println("Galactic domination");
        byte[] buffer = null;
        boolean spiral;
        spiral = (r.rand() & 0xf) > 7; // 0..15 > 7 == 1/2 "chance"
        System.out.println(new StringBuffer("SpiralFlag1=").append(spiral).toString());
        // For sunX 799, twentieth is 39, so galaxyX lies in -39..759 and the galaxy may be cut by
        // the left edge.
        int galaxyX = r.rand() % sunX;
        int twentieth = (int) ((sunX * 0x66666667L) >> 32) >> 3;
        twentieth += (twentieth >> 31) & 1;
        galaxyX -= twentieth;
        // yRange is 6/5 of the horizon and the amount subtracted is a tenth of it. galaxyY therefore
        // runs from -H/10 to about 1.1*H and can fall below the horizon; H 419 gives -41..460.
        int yRange = HorizonLine * 6;
        yRange = (int) ((yRange * 0x66666667L) >> 33);
        yRange += (yRange >> 31) & 1;
        // yRange must be positive. The horizon range set in setupLayout, at least 299, keeps it at
        // 358 or more.
        int galaxyY = r.rand() % yRange;
        int tenth = (int) ((HorizonLine * 0x66666667L) >> 34);
        tenth += (tenth >> 31) & 1;
        galaxyY -= tenth;

        int red;
        int green;
        int blue;
        // All three channels are redrawn until their squared sum is below 0x124F8, which is 75000.
        // A gray of 158 per channel passes and 159 does not.
        do {
            red = r.rand() & 0xff;
            green = r.rand() & 0xff;
            blue = r.rand() & 0xff;
        } while (blue * blue + green * green + red * red >= 0x124F8);

        if (Sky) {
            // if sky present, lower numbers for galaxy colors by half
            red >>= 1;
            green >>= 1;
            blue >>= 1;
        }
        // coreRadius is fixed at 21. It sets the core sphere, the inner disc radius and the sizes
        // of the disc spheres.
        int coreRadius = 21;
        double galaxyRed = red;
        double galaxyGreen = green;
        double galaxyBlue = blue;
        System.out.println(new StringBuffer("var_30=0x").append(Binary.intToHex(red)).append(" var_34=0x")
                .append(Binary.intToHex(green)).append(" var_38=0x").append(Binary.intToHex(blue)).toString());
        int radius = (r.rand() % 26 + 14) * 600; // 14..39
        // 0x51EB851F shifted by 37 divides by 100, so (14..39) * 600 / 100 gives radius = 6 *
        // (14..39), which is 84..234.
        radius = (int) ((radius * 0x51EB851FL) >> 37);
        radius += (radius >> 31) & 1;
        if (radius < coreRadius)
            return;
        // innerRadius = 42 / 3 = 14, the inner radius of the disc.
        int innerRadius = (int) ((coreRadius * 2 * 0x55555556L) >> 32);
        innerRadius += (innerRadius >> 31) & 1;
        int area = radius * radius;
        // This divides radius squared by 37: 84 gives 7056 / 37 = 190 spheres, and 234 gives 1479.
        int sphereCount = (int) ((area * -580400985L) >> 32) + area;
        sphereCount >>= 5;
        sphereCount += (sphereCount >> 31) & 1;
        int spread = radius - innerRadius;
        int sphereRadius = 0;

        // A new sphere image, color and sphereRadius are made on every eighth sphere, and the
        // seven after it reuse buffer and sphereRadius, which is why both are declared outside the
        // loop.
        for (int sphere = 0; sphere < sphereCount; sphere++) {
            if ((sphere & 7) == 0) {
                int sphereRed = (int) galaxyRed;
                int sphereGreen = (int) galaxyGreen;
                int sphereBlue = (int) galaxyBlue;
                if (spiral) { // spiral galaxy colors
                    // Multiplying by 11, adding 8 and shifting by 4 scales a spiral's channel to
                    // 11/16, rounded, so 100 becomes 69.
                    int scaled = sphereRed * 11 + 8;
                    scaled = (int) (scaled + (((long) (scaled) >> 32) & 0xf));
                    sphereRed = scaled >> 4;
                    scaled = sphereGreen * 11 + 8;
                    scaled = (int) (scaled + (((long) (scaled) >> 32) & 0xf));
                    sphereGreen = scaled >> 4;
                    scaled = sphereBlue * 11 + 8;
                    scaled = (int) (scaled + (((long) (scaled) >> 32) & 0xf));
                    sphereBlue = scaled >> 4;
                }
                // sphereRed, sphereGreen, sphereBlue get adjusted
                sphereRed = RandWithClamp(sphereRed);
                sphereGreen = RandWithClamp(sphereGreen);
                sphereBlue = RandWithClamp(sphereBlue);
                // After RandWithClamp each channel is cut to 3.75%. A channel of 69 becomes 48..89
                // and then 2 or 3, so the disc builds up from many overlapping faint spheres.
                sphereRed = (int) (sphereRed * 0.0375 + 0.5);
                sphereGreen = (int) (sphereGreen * 0.0375 + 0.5);
                sphereBlue = (int) (sphereBlue * 0.0375 + 0.5);
                // random sphere size
                sphereRadius = (int) ((((r.rand() % 40) + 80) * coreRadius) * 0x51EB851FL >> 32) >> 5; // 80..119
                sphereRadius += (sphereRadius >> 31) & 1;
                // The channels run from 0 at the rim to the given value at the center, so each
                // sphere is a soft dot fading out at its edge.
                buffer = RenderSphere(sphereRadius, 0, sphereRed, 0, sphereGreen, 0, sphereBlue);
            }
            // Each sphere lands at distance 14 plus rand % (radius - 14) from the center, at a
            // random table angle.
            int distance = randomValues[random_array_index & 16383] % spread + innerRadius;
            random_array_index++;
            int angle = randomValues[random_array_index & 16383];
            random_array_index++;
            // SinTab values carry a 32768 scale, so shifting the product by 15 yields a pixel
            // offset, rounding toward negative infinity.
            int x = (CosLookup(angle) * distance >> 15) + galaxyX;
            int y = (SinLookup(angle) * distance >> 15) + galaxyY;
            // The image is 2r - 1 wide, so the center minus r plus
            // 1 is its top-left corner.
            x -= sphereRadius;
            y -= sphereRadius;
            // Width and height must equal the image's side of 2 * sphereRadius - 1, or blit
            // throws.
            blit(s, x + 1, y + 1, sphereRadius * 2 - 1, sphereRadius * 2 - 1, buffer, 3);
        }
        drawNebula(spiral, galaxyBlue, galaxyGreen, galaxyRed, radius, coreRadius, galaxyY, galaxyX);
        drawStarCluster(spiral, galaxyBlue, galaxyGreen, galaxyRed, radius, coreRadius, galaxyY, galaxyX);
        // draw the center mass of the galaxy
        int halfSide = coreRadius - 1;
        // The core image has radius 21 and a side of 41, which matches halfSide * 2 + 1 below,
        // with 10% of the galaxy color at its center.
        buffer = RenderSphere(coreRadius, 0, (int) (galaxyRed * 0.1 + 0.5), 0, (int) (galaxyGreen * 0.1 + 0.5), 0,
                (int) (galaxyBlue * 0.1 + 0.5));
        for (int clump = 18; clump != 0; clump--) {
            // Offsets are (-100..99)% of coreRadius rounded toward zero, so -21..20, and the 18
            // clumps overlap around the center.
            int dx = (int) (((r.rand() % 200) - 100) * coreRadius * 0x51EB851FL >> 37);
            dx += (dx >> 31) & 1;
            int dy = (int) (((r.rand() % 200) - 100) * coreRadius * 0x51EB851FL >> 37);
            dy += (dy >> 31) & 1;
            blit(s, dx - halfSide + galaxyX, dy - halfSide + galaxyY, halfSide * 2 + 1, halfSide * 2 + 1, buffer, 3);
        }
        if (Sky != true) { // i.e. no sky
            int clusterSpread = radius - coreRadius;
            // Without a sky, 3..8 extra clusters sit between 42 and 42 + radius - 22 pixels from
            // the center.
            for (int cluster = (r.rand() % 6) + 3; cluster > 0; cluster--) {
                int distance = (r.rand() % clusterSpread) + (coreRadius * 2); // distance from the center
                if (distance > 0) {
                    int angle = r.rand();
                    // Factor 265 in scalePixel brightens each hit by 265/256, about 3.5%.
                    scatterStars((CosLookup(angle) * distance >> 15) + galaxyX, (SinLookup(angle) * distance >> 15) + galaxyY, 0, coreRadius, 265);
                }
            }
        }
        // The core gets a scatter of brightened points out to coreRadius in every galaxy, with the
        // slightly stronger factor 267.
        scatterStars(galaxyX, galaxyY, 0, coreRadius, 267);
        // (5*21 + 1) >> 2 gives a glow radius of 26, at a third of the galaxy color.
        addSphere(galaxyX, galaxyY, ((coreRadius * 5) + (coreRadius & 3)) >> 2, galaxyRed / 3.0, galaxyGreen / 3.0, galaxyBlue / 3.0);
    }

    /**
     * Draws three spiral arms for a spiral galaxy and nothing otherwise. Over 107 steps the arm
     * radius grows from coreRadius toward radius while the angle grows by the same 15 units, so
     * each arm winds outward. At each arm point, three large spheres land close by and nine small
     * ones spread wider, in 4% of the galaxy color varied per step.
     */
    void drawNebula(boolean spiral, double blue, double green, double red, int radius, int coreRadius, int y, int x) {
        System.out.println(new StringBuffer("Galaxy2(0x").append(spiral).append(",").append(blue).append(","). // spiral flag
                append(green).append(",").append(red).append(",0x").append(Binary.intToHex(radius)). // blue,green,red are galaxy rgb
                append(",0x").append(Binary.intToHex(coreRadius)).append(",0x").append(Binary.intToHex(y)).append(",0x").
                append(Binary.intToHex(x)).append(")").toString());
        if (spiral != true)
            return;
        // The parameters come in blue, green, red order, matching the call in Galaxy.
        int armRed = (int) (red * 0.04 + 0.5);
        int armGreen = (int) (green * 0.04 + 0.5);
        int armBlue = (int) (blue * 0.04 + 0.5);
        int step = 0;
        int angle = r.rand();

        // Steps 0, 15, ..., 1590 give 107 arm positions; the loop ends when step reaches 1605.
        while (step < 1600) {
            // Shifting 0x51EB851F products by 41 divides by 1600. The arm radius armRadius climbs from
            // coreRadius toward radius as step goes 0..1590 in 107 steps of 15.
            int armRadius = (int) (step * (radius - coreRadius) * 0x51EB851FL >> 41);
            armRadius += (armRadius >> 31) & 1;
            armRadius += coreRadius;
            // This divides by 15, so blobRadius = armRadius / 15 + 1, which is 2 for armRadius 21.
            int fifteenth = (int) ((armRadius * -2004318071L) >> 32) + armRadius;
            fifteenth >>= 3;
            int blobRadius = fifteenth + ((fifteenth >> 31) & 1) + 1;
            // Each channel is 70..129% of the arm color, divided by 100 with rounding toward zero
            // and capped at 255. The large and small spheres each get their own draws.
            int sphereRed = (int) ((((r.rand() % 60) + 70) * armRed) * 0x51EB851FL >> 32) >> 5; // 70..129
            sphereRed += (sphereRed >> 31) & 1;
            int sphereGreen = (int) ((((r.rand() % 60) + 70) * armGreen) * 0x51EB851FL >> 32) >> 5;
            sphereGreen += (sphereGreen >> 31) & 1;
            int sphereBlue = (int) ((((r.rand() % 60) + 70) * armBlue) * 0x51EB851FL >> 32) >> 5;
            sphereBlue += (sphereBlue >> 31) & 1;
            if (sphereRed > 255)
                sphereRed = 255;
            if (sphereGreen > 255)
                sphereGreen = 255;
            if (sphereBlue > 255)
                sphereBlue = 255;
            // Large spheres have three times the blob radius. armRadius 90 gives blobRadius 7, so
            // radii of 21 and 7.
            byte[] bigSphere = RenderSphere(blobRadius * 3, 0, sphereRed, 0, sphereGreen, 0, sphereBlue);
            sphereRed = (int) ((((r.rand() % 60) + 70) * armRed) * 0x51EB851FL >> 32) >> 5;
            sphereRed += (sphereRed >> 31) & 1;
            sphereGreen = (int) ((((r.rand() % 60) + 70) * armGreen) * 0x51EB851FL >> 32) >> 5;
            sphereGreen += (sphereGreen >> 31) & 1;
            sphereBlue = (int) ((((r.rand() % 60) + 70) * armBlue) * 0x51EB851FL >> 32) >> 5;
            sphereBlue += (sphereBlue >> 31) & 1;
            if (sphereRed > 255)
                sphereRed = 255;
            if (sphereGreen > 255)
                sphereGreen = 255;
            if (sphereBlue > 255)
                sphereBlue = 255;
            byte[] smallSphere = RenderSphere(blobRadius, 0, sphereRed, 0, sphereGreen, 0, sphereBlue);
            // bigHalf * 2 + 1 equals 6 * blobRadius - 1, the side of an image of radius 3 *
            // blobRadius, as blit requires.
            int bigHalf = blobRadius * 3 - 1;
            int smallHalf = blobRadius - 1;
            // three positions, a third of a turn apart
            for (int arm = 0; arm < 0x1800; arm += 0x800) {
                // arm steps by 0x800, which is 2048, a full turn. Dividing by 3 yields 0, 682 and
                // 1365, three angles a third of a turn apart.
                int turn = (int) (0x55555556L * arm >> 32);
                turn += (turn >> 31) & 1;
                // angle rises with the radius, so over the loop the three arms turn by 1590/2048
                // of a turn and form spirals.
                int armAngle = angle + turn;
                int armX = (CosLookup(armAngle) * armRadius >> 15) + x;
                int armY = (SinLookup(armAngle) * armRadius >> 15) + y;
                if (bigSphere != null) {
                    // third = armRadius / 3 and sixth = armRadius / 6, so the large spheres scatter about
                    // ±armRadius/6 and the small ones ±armRadius around the arm point. With radius >= coreRadius,
                    // armRadius never drops below coreRadius, which keeps these divisors above zero.
                    int third = (int) ((armRadius * 0x55555556L) >> 32);
                    third += (third >> 31) & 1;
                    int sixth = (int) ((armRadius * 0x2AAAAAABL) >> 32);
                    sixth += (sixth >> 31) & 1;
                    for (int blob = 3; blob != 0; blob--) {
                        int blobX = sixth - r.rand() % third + armX - bigHalf;
                        blit(s, blobX, sixth - r.rand() % third + armY - bigHalf, bigHalf * 2 + 1, bigHalf * 2 + 1, bigSphere, 3);
                    }
                    for (int blob = 9; blob != 0; blob--) {
                        int blobX = armX - r.rand() % (armRadius * 2) + armRadius - smallHalf;
                        blit(s, blobX, armY - r.rand() % (armRadius * 2) + armRadius - smallHalf, smallHalf * 2 + 1, smallHalf * 2 + 1, smallSphere, 3);
                    }
                }
            }
            step += 0xF;
            angle += 0xF;
        }
    }

    /**
     * Sprinkles radius squared over 80 stars within 11/10 of radius from the center. Each star
     * gets a random dim color, halved under a sky, scaled by 70..129% and averaged with the galaxy
     * color. The center pixel gets that average and the surrounding pixels less of it. Shapes are
     * a single pixel, a plus or a 4-by-3 cluster, in 40/40/20 proportions for non-negative draws.
     */
    void drawStarCluster(boolean spiral, double blue, double green, double red, int radius, int coreRadius, int y,
            int x) {
        System.out.println(new StringBuffer("Galaxy3(0x").append(spiral).append(",").append(blue).append(","). // spiral flag
                append(green).append(",").append(red).append(",0x").append(Binary.intToHex(radius)). // blue,green,red are galaxy rgb
                append(",0x").append(Binary.intToHex(coreRadius)).append(",0x").append(Binary.intToHex(y)).append(",0x").
                append(Binary.intToHex(x)).append(")").toString());
        // Adding 0.5 rounds the galaxy channels to the nearest int.
        int baseRed = (int) (red + 0.5);
        int baseGreen = (int) (green + 0.5);
        int baseBlue = (int) (blue + 0.5);
        // 0x66666667 shifted by 37 divides by 80, so radius of 84 gives 88 stars.
        int starCount = (int) ((radius * radius * 0x66666667L) >> 37);
        starCount += (starCount >> 31) & 1;
        if (starCount == 0)
            return;
        // Each star takes its own distance, angle, color and shape draws.
        for (int star = starCount; star > 0; star--) {
            int reach = radius * 5;
            reach = radius + reach * 2;
            // Stars fall within 11/10 of radius from the center: 92 pixels for 84.
            reach = (int) ((reach * 0x66666667L) >> 34);
            reach += (reach >> 31) & 1;
            // With radius 234, reach is 257.
            int distance = r.rand() % reach;
            int angle = r.rand();
            int starX = (CosLookup(angle) * distance >> 15) + x;
            int starY = (SinLookup(angle) * distance >> 15) + y;
            int starRed, starGreen, starBlue;
            // Colors are redrawn until their squared sum is below 0xC350, which is 50000; 129 per
            // channel passes and 130 does not.
            do {
                starRed = r.rand() & 0xff;
                starGreen = r.rand() & 0xff;
                starBlue = r.rand() & 0xff;
            } while (starGreen * starGreen + starBlue * starBlue + starRed * starRed >= 0xC350);
            if (Sky) {
                starRed >>= 1;
                starGreen >>= 1;
                starBlue >>= 1;
            }
            // This constant with a shift of 37 divides by 100, so each channel becomes 70..129% of
            // itself.
            starRed = (int) (((r.rand() % 60) + 70) * starRed * 0x51EB851FL >> 37);
            starRed += (starRed >> 31) & 1;
            starGreen = (int) (((r.rand() % 60) + 70) * starGreen * 0x51EB851FL >> 37);
            starGreen += (starGreen >> 31) & 1;
            starBlue = (int) (((r.rand() % 60) + 70) * starBlue * 0x51EB851FL >> 37);
            starBlue += (starBlue >> 31) & 1;
            if (starRed > 255)
                starRed = 255;
            if (starGreen > 255)
                starGreen = 255;
            if (starBlue > 255)
                starBlue = 255;
            int sum = starRed + baseRed;
            // Halves the sum with the galaxy channel. For non-negative sums the sign term is 0.
            int centerRed = (int) (sum - ((long) sum >> 32)) >> 1;
            sum = starGreen + baseGreen;
            int centerGreen = (int) (sum - ((long) sum >> 32)) >> 1;
            sum = starBlue + baseBlue;
            int centerBlue = (int) (sum - ((long) sum >> 32)) >> 1;
            // The outer pixels get half of the center color.
            starRed = (int) (centerRed - ((long) centerRed >> 32)) >> 1;
            starGreen = (int) (centerGreen - ((long) centerGreen >> 32)) >> 1;
            starBlue = (int) (centerBlue - ((long) centerBlue >> 32)) >> 1;
            // Below 40 a single pixel, below 80 a plus of five pixels, otherwise the 4-by-3
            // cluster.
            int shape = r.rand() % 100;
            if (shape < 40) {
                addPixelRgb(s, starX, starY, centerRed, centerGreen, centerBlue);
            } else if (shape < 80) {
                addPixelRgb(s, starX, starY - 1, starRed, starGreen, starBlue);
                addPixelRgb(s, starX - 1, starY, starRed, starGreen, starBlue);
                addPixelRgb(s, starX, starY, centerRed, centerGreen, centerBlue);
                addPixelRgb(s, starX + 1, starY, starRed, starGreen, starBlue);
                addPixelRgb(s, starX, starY + 1, starRed, starGreen, starBlue);
                // plus shape around the center
            } else {
                addPixelRgb(s, starX, starY - 1, starRed, starGreen, starBlue);
                addPixelRgb(s, starX + 1, starY - 1, starRed, starGreen, starBlue);
                int endRed = starRed >> 1;
                int endGreen = starGreen >> 1;
                int endBlue = starBlue >> 1;
                addPixelRgb(s, starX - 1, starY, endRed, endGreen, endBlue);
                // In the 4-by-3 shape the two middle pixels get 3/4 of the center color and the
                // row ends get 1/4, so a center of 100 gives 75 and 25.
                int middleBlue = starBlue * 3 / 2;
                int middleGreen = starGreen * 3 / 2;
                int middleRed = starRed * 3 / 2;
                addPixelRgb(s, starX, starY, middleRed, middleGreen, middleBlue);
                addPixelRgb(s, starX + 1, starY, middleRed, middleGreen, middleBlue);
                addPixelRgb(s, starX + 2, starY, endRed, endGreen, endBlue);
                addPixelRgb(s, starX, starY + 1, starRed, starGreen, starBlue);
                addPixelRgb(s, starX + 1, starY + 1, starRed, starGreen, starBlue);
            }
        }
    }

    /**
     * Adds the three values to the pixel's channels, caps each at 255, and skips points off the
     * screen. Inside this method the parameter r hides the generator field.
     */
    void addPixelRgb(Screen screen, int x, int y, int r, int g, int b) {
        if (x < 0 || y < 0 || x >= screen.width || y >= screen.height)
            return;
        int c = screen.getPixel(x, y);
        int c0 = (c & 0xff) + b;
        int c1 = ((c & 0xff00) >> 8) + g;
        int c2 = ((c & 0xff0000) >> 16) + r;
        if (c0 > 255)
            c0 = 255;
        if (c1 > 255)
            c1 = 255;
        if (c2 > 255)
            c2 = 255;
        screen.setPixel(x, y, ((c0 & 0xff) | (((c1 << 8) & 0xff00) | ((c2 << 16) & 0xff0000))));
    }

    /**
     * A quarter turn is 512 of SinTab's 2048 steps, so adding it gives the cosine. The & 2047
     * wraps any int angle, negative ones too, so -1 reads entry 2047.
     */
    int CosLookup(int x) {
        return SinTab[(x + 512) & 2047];
    }

    /**
     * Any angle, including negative ones and those past 2047, wraps into one turn.
     */
    int SinLookup(int x) {
        return SinTab[(x) & 2047];
    }

    /**
     * Returns c times a random 70..129 percent, where the constant and the shifts divide by 100
     * and the sign term rounds toward zero, capped at 255. c of 200 at 129% gives 258 and returns
     * 255.
     */
    int RandWithClamp(int c) {
        int scaled = (r.rand() % 60) + 70;
        scaled = (int) (scaled * c * 0x51EB851FL >> 32) >> 5;
        scaled += (scaled >> 31) & 1;
        if (scaled < 255)
            return scaled;
        else
            return 255;
    }

    /**
     * Renders a soft sphere into a square byte image of side 2*radius - 1, three bytes per pixel.
     * The parameters are color channel ranges, not coordinates: each pixel runs from the start
     * value at the rim to the end value at the center. Bytes are stored as z, then y, then x,
     * which blit adds to the low, middle and high byte of a pixel. A radius below 1 gives null.
     */
    byte[] RenderSphere(int radius, int xStart, int xEnd, int yStart, int yEnd, int zStart, int zEnd) {
        if (radius < 1)
            return null;
        int sideLen = radius * 2 - 1;
        byte[] byteArray = new byte[sideLen * sideLen * 3];
        for (int i = 0; i < byteArray.length; i++)
            byteArray[i] = 0;
        // A radius of 1 is a single pixel set straight to the end colors. This skips the division
        // by 2*R*R below, which would be zero.
        if (radius == 1) {
            byteArray[0] = (byte) zEnd;
            byteArray[1] = (byte) yEnd;
            byteArray[2] = (byte) xEnd;
            return byteArray;
        }
        // depth holds R*R - dx*dx for each column, so the pixel test needs only one subtraction.
        int[] depth = new int[sideLen];
        int center = radius - 1;
        int centerSquared = center * center;
        int step = -center * 2;
        int dxSquared = centerSquared;
        int left = sideLen;
        int i = 0;
        // Builds depth[i] = R*R - (i - R)*(i - R) with R = radius - 1, stepping through odd
        // numbers instead of multiplying. For radius 3 (R 2, side 5) the table is 0, 3, 4, 3, 0.
        while (left > 0) {
            depth[i] = centerSquared - dxSquared;
            dxSquared += step + 1;
            step += 2;
            left--;
            i++;
        }
        int zSpan = zEnd - zStart;
        int ySpan = yEnd - yStart;
        int xSpan = xEnd - xStart;
        for (int y = 0; y < sideLen; y++) {
            int dySquared = (y - center) * (y - center);
            // Pixels with R*R - dx*dx - dy*dy of at least -R pass, which admits a thin rim just
            // outside the circle. Their weight is clamped to 0, so they take the start values.
            int limit = dySquared - center;
            for (int x = 0; x < sideLen; x++) {
                if(depth[x] >= limit) {
                    // weight is twice R*R - dx*dx - dy*dy. Each channel therefore runs from its start
                    // value at the rim to its end value at the center, falling with squared
                    // distance. Adding centerSquared (R*R) before dividing by 2*R*R rounds to nearest.
                    int weight = depth[x] - dySquared;
                    weight <<= 1;
                    if(weight < 0)
                        weight=0;
                    // At the center the weight is 2*R*R, so a channel gets its end value. For
                    // radius 3 the center computes (8*span + 4) / 8 + start.
                    byteArray[(y*sideLen+x)*3] = (byte)(((weight*zSpan+centerSquared) / (centerSquared*2)+zStart)&0xff);
                    byteArray[(y*sideLen+x)*3+1] = (byte)(((weight*ySpan+centerSquared) / (centerSquared*2)+yStart)&0xff);
                    byteArray[(y*sideLen+x)*3+2] = (byte)(((weight*xSpan+centerSquared) / (centerSquared*2)+xStart)&0xff);
                }
            }
        }
        return byteArray;
    }

    // adds the image onto the screen, clamping each channel at 255
    void blit(Screen screen, int x, int y, int width, int height, byte[] image, int a) {
        // Adds a packed image onto the screen with each channel capped at 255, clipped to the
        // screen. The image must hold width * height * 3 bytes, or this throws. Columns are
        // clipped at both sides, rows above the screen are skipped by advancing the image offset,
        // and drawing stops at the first row below the screen.
        if (width < 1 || height < 1)
            return;
        if (x + width - 1 < 0)
            return;
        if (x >= screen.width)
            return;
        if (image.length != width * height * 3)
            throw new IllegalArgumentException("bad image size?");
        int imagewidth = width;
        int imageoffset = 0;
        // Clipping on the right leaves width = screen.width - x, the visible columns.
        if (x + width - 1 >= screen.width)
            width += screen.width - (x + width - 1) - 1;
        // Clipping on the left drops -x columns. x of -5 with width 41 draws 36 columns, starting
        // 15 bytes into each image row.
        if (x < 0) {
            width += x;
            imageoffset -= x * 3;
            x = 0;
        }
        // Rows run from y to y + height - 1, and only rows 0..screen.height - 1 are drawn.
        for (int sy = y; sy < y + height; sy++) {
            if (sy >= 0) {
                if (sy >= screen.height)
                    return;
                for (int sx = x; sx < x + width; sx++) {
                    int c = screen.getPixel(sx, sy);
                    int c0 = (c & 0xff) + (image[imageoffset++] & 0xff);
                    int c1 = ((c & 0xff00) >> 8) + (image[imageoffset++] & 0xff);
                    int c2 = ((c & 0xff0000) >> 16) + (image[imageoffset++] & 0xff);
                    if (c0 > 255)
                        c0 = 255;
                    if (c1 > 255)
                        c1 = 255;
                    if (c2 > 255)
                        c2 = 255;
                    screen.setPixel(sx, sy, ((c0 & 0xff) | (((c1 << 8) & 0xff00) | ((c2 << 16) & 0xff0000))));
                }
                // Undoing the visible width and adding the full image width lands on the same
                // clipped column of the next image row.
                imageoffset -= width * 3;
                imageoffset += imagewidth * 3;
            } else {
                imageoffset += imagewidth * 3;
            }
        }
    }

    /**
     * This brightens points on rings of radius start..end around x, y with scalePixel factor a. With
     * end above 16 the rings are drawn in 1..4 passes, the inner ones more often. end must be
     * positive: end 0 makes the step 0, and the outer loop would not end.
     */
    void scatterStars(int x, int y, int start, int end, int a) {
        // With end 21 and 2 passes the step is 10, so rings 0..10 and then 0..20 are drawn and
        // ring 21 is not reached. With 1 pass the rings reach end once. Each ring gets 103 points,
        // one at a random angle within each 20-unit sector.
        int passes = 1;
        if (end > 16) {
            passes = (randomValues[random_array_index & 16383] & 3) + 1; // 1..4
            random_array_index++;
        }
        int reach;
        int step = reach = end / passes;
        for (; reach <= end; reach += step) {
            for (int ring = start; ring <= reach; ring++) {
                for (int sector = 0; sector < 2048; sector += 20) {
                    int angle = r.rand() % 20 + sector;
                    int px = CosLookup(angle) * ring;
                    // Adding 0x7fff to a negative product before the shift rounds toward zero, so
                    // points sit evenly around the center.
                    px = (int) (px + ((((long) px >> 32) & 0x7fff)));
                    px = (px >> 15) + x;
                    // The index moves by four per point without a read, which changes which
                    // entries later table reads use.
                    random_array_index += 2;
                    int py = SinLookup(angle) * ring;
                    py = (int) (py + ((((long) py >> 32) & 0x7fff)));
                    py = (py >> 15) + y;
                    random_array_index += 2;
                    // Only points inside columns MinX..MaxX and rows 0..HorizonLine - 1 are
                    // brightened, so the scatter stops at the horizon.
                    if (px < MinX || px > MaxX || py >= HorizonLine || py < 0)
                        continue;
                    scalePixel(s, px, py, a);
                }
            }
        }
    }

    // scales each channel by a/256, clamped at 255
    void scalePixel(Screen screen, int x, int y, int a) {
        // The +128 rounds to nearest. Factor 265 turns a channel of 200 into 207, and a factor
        // below 256 darkens.
        int c = screen.getPixel(x, y);
        int c0 = ((c & 0xff) * a + 128) >> 8;
        int c1 = (((c & 0xff00) >> 8) * a + 128) >> 8;
        int c2 = (((c & 0xff0000) >> 16) * a + 128) >> 8;
        if (c0 > 255)
            c0 = 255;
        if (c1 > 255)
            c1 = 255;
        if (c2 > 255)
            c2 = 255;
        screen.setPixel(x, y, ((c0 & 0xff) | (((c1 << 8) & 0xff00) | ((c2 << 16) & 0xff0000))));
    }

    // draw a centered sphere with brightness
    void addSphere(int x, int y, int radius, double r, double g, double b) {
        // The +0.5 rounds each color to nearest. The image from RenderSphere is 2*radius - 1 wide,
        // so starting at x - radius + 1 centers it on x. With radius below 1, RenderSphere returns
        // null, but blit returns at its size check before touching the buffer.
        byte[] buffer = RenderSphere(radius,0,(int)(r+0.5),0,(int)(g+0.5),0,(int)(b+0.5));
        blit(s,x-radius+1,y-radius+1,radius*2-1,radius*2-1,buffer,3);
    }

    /**
     * Draws a shooting star only with a sky and a 1 from rand() & 1: a brightened cluster at the
     * head, then fanning sweeps of rays trailing back from it. The head stays left of sunX by more
     * than a quarter of the tail. Rays are clipped to Band 1's rows and to columns MinX..MaxX - 1.
     */
    void ShootingStar() {
        if (!Sky || (r.rand() & 1) != 1)
            return;
        else {
            System.out.println("ShootingStar");
            // The loop runs exactly once, with shots starting at 1.
            for (int shots = 1; shots > 0; shots--) {
                // Band 1 was built with MinY and HorizonLine as its rows, so the trail stays in
                // the sky.
                int bottom = Bands[1].bottom;
                int top = Bands[1].top;
                // fifth is a fifth of the width, 159, so the tail is (rand % 159 + 199) / 2, that is
                // 99..178 pixels.
                int fifth = (int) (((MaxX - MinX) * 0x66666667L) >> 33);
                fifth += fifth >> 31;
                int tailLength = r.rand() % fifth; // factor: 1/5
                tailLength += (MaxX - MinX) / 4; // factor: 1/4
                tailLength /= 2;
                int margin = tailLength / 4;
                int headX;
                int headY;
                // calculate first random position
                do {
                    // For non-negative draws headX lies in 0..sunX - margin - 1 and headY in
                    // 0..(margin + HorizonLine - 1) / 2, with MinY at 0.
                    headX = r.rand() % (sunX - margin - MinX);
                    headY = ((r.rand() % ((margin - MinY) + HorizonLine))) / 2;
                } while (sunX - headX < 8 && sunY - headY < 8);
                // This is the same sign handling as the color1 loop in setupLayout: the result
                // equals rand() % 2048 under Java's sign rules, so -2047..2047.
                int direction = r.rand() & 0x800007ff;
                if (direction < 0) {
                    direction--;
                    direction |= 0xfffff800;
                    direction++;
                }
                scatterStars(headX, headY, 0, (r.rand() & 7) + 15, 270); // make some
                                                                        // stars near
                                                                        // the
                                                                        // position.
                int spread = 2048 / ((r.rand() % 40) + 32); // 32..71
                int sweeps = r.rand() % 3 + 3; // 3..5
                int tripleTail = tailLength * 3;
                int sweep = 0;
                // The sweep step spread / sweeps is at least 5 (28 / 5), so the loop ends. spread
                // 32 with 4 sweeps gives half-widths 0, 8, 16, 24 and 32.
                while (sweep <= spread) {
                    // shortening is three fifths of the current tail. Both shrink each sweep, the
                    // tail by 2 and tripleTail by 6, which keeps tripleTail at three times the
                    // tail.
                    int shortening = (int) ((0x66666667L * tripleTail) >> 33);
                    shortening += shortening >> 31;
                    int rayAngle = direction - sweep;
                    // Rays sweep from direction - sweep to direction + sweep in steps of 5. Each ends
                    // between 2/5 of the tail and its full length, drawn backward from the head.
                    do {
                        int angle = (r.rand() & 3) + rayAngle;
                        for (int along = 2; along < tailLength - r.rand() % shortening; along++) {
                            int px = headX - (CosLookup(angle) * along >> 15);
                            int py = headY - (SinLookup(angle) * along >> 15);
                            if (px >= MinX && px < MaxX && py < bottom && py >= top)
                                scalePixel(s, px, py, 265);
                            random_array_index += 4;
                        }
                        rayAngle += 5;
                    } while (rayAngle <= direction + sweep);
                    sweep += spread / sweeps;
                    tailLength -= 2;
                    tripleTail -= 6;
                }
            }
        }
    }

    /**
     * Set in setupLayout; a value above 16 is needed for sunCount to reach 2.
     */
    int ValCleared3;

    /** draws the sun, or two suns for a binary star */
    void Sun() {
        // suns holds up to two (x, y, size) triples. When there is a companion it takes slot 0,
        // and the primary follows it.
        int[] suns = new int[6];
        // sunsLeft counts the filled triples. slot is where the primary goes: 3 when a companion
        // has taken slot 0, else 0.
        int sunsLeft = 0;
        int slot = 0;
        // A sun that has not risen draws nothing here, even when withSun was true.
        if (sunUp == 0)
            return;
        System.out.println("Sun");
        if (sunCount > 1) {
            System.out.println("Binary Star");
            // The companion's x sits offset + gap to the right of the sun, mirrored to the left
            // when that passes MaxX. Size 5 gives a gap of 10 and an offset of 0..39.
            int companionSize = (r.rand() & 3) + 4; // 4..7
            int gap = companionSize * 2; // 8..14
            int offset = r.rand() % (companionSize * 8);
            suns[0] = offset + gap + sunX; // x1 position
            if (suns[0] > MaxX) // off the right edge
                suns[0] = sunX - (offset + gap);
            suns[2] = companionSize; // x1 size
            // The companion's y runs from sunY - gap to sunY + 4 * size - gap - 1.
            suns[1] = r.rand() % (companionSize * 4) - gap + sunY; // y1 pos
            sunsLeft = 1;
            slot = 3;
        }
        /* place first anyway */
        int size = randomValues[random_array_index++ & 16383] % 7 + 6; // 6..12
        suns[slot] = sunX; // x pos
        suns[slot + 1] = sunY; // y pos
        suns[slot + 2] = size; // size
        sunsLeft++;
        // With h = Bands[1].bottom - Bands[1].top, haloRadius is h/4 plus rand % (5h/12). For h 419 that
        // gives 104..277.
        int range = (int) (((5L * (Bands[1].bottom - Bands[1].top)) * 0x2AAAAAABL) >> 32) >> 1;
        range += range >> 31;
        int haloRadius = (r.rand() % range) + ((Bands[1].bottom - Bands[1].top) >> 2);
        slot = 0;
        // Slots are read in order, so a companion is drawn before the primary.
        while (sunsLeft > 0) {
            int x = suns[slot];
            int y = suns[slot + 1];
            int radius = suns[slot + 2];
            if (Sky != true) { //no sky present
                System.out.println("Sun !SkyFlag");
                // The disc radius is the size scaled by 100 over 40..159, so a size of 10 gives
                // 6..25 pixels.
                int discRadius = ((suns[slot+2]*100)/((r.rand()%120)+40));
                System.out.println(new StringBuffer("ebp=0x").append(Binary.intToHex(x)).append(" ebx=0x").append(Binary.intToHex(y)).toString());
                // The outer disc uses palette entry 16, and a disc one pixel smaller in entry 31
                // covers it, leaving a rim of the first color. drawDisc keeps only the low byte of
                // each shifted value.
                drawDisc(x,suns[slot+1],discRadius
                    ,palette[16]>>16,palette[16]>>8,palette[16]);
                drawDisc(x, suns[slot + 1], discRadius - 1,
                       palette[31]>>16,palette[31]>>8,palette[31]);
            } else {
                // The effect is chosen per sun from the next table entry, so the two suns of a
                // binary pair may get different effects.
                switch (randomValues[random_array_index++ & 16383] & 3) {
                case 0:
                    /* dim halo with a bright core */
                    System.out.println("Sun type 0");
                    // A halo of half the halo radius at 51 per channel, then a core of the sun's
                    // size at 255. blit caps the sum at 255.
                    addSphere(x, y, haloRadius >> 1, 51.0, 51.0, 51.0);
                    addSphere(x, y, radius, 255.0, 255.0, 255.0);
                    break;
                case 1:
                    /* plain white disc */
                    System.out.println("Sun type 1");
                    addSphere(x, y, haloRadius, 255.0, 255.0, 255.0);
                    break;
                case 2:
                case 3:
                    /* rays of small bright spots around the sun */
                    System.out.println("Sun type 2/3");
                    // Distance d gets 10 spots for every reach above it, so spots crowd toward
                    // the center. Their count grows with the square of radius.
                    for (int reach = 0; reach <= radius * 7; reach++) {
                        for (int distance = 0; distance < reach; distance++) {
                            for (int spots = 10; spots > 0; spots--) {
                                int angle = randomValues[random_array_index++ & 16383] & 0x7ff;
                                int newx = (CosLookup(angle) * distance >> 15) + suns[slot];
                                int newy = (SinLookup(angle) * distance >> 15) + suns[slot + 1];
                                random_array_index += 2;
                                random_array_index += 2;
                                // Spots are kept to columns MinX..MaxX - 1 and to rows above the
                                // horizon.
                                if (newx >= MinX && newx < MaxX)
                                    if (newy >= 0 && newy < HorizonLine)
                                        addSphere(newx, newy, 3, 1.0, 1.0, 1.0);
                                    
                            }
                        }
                    }
                    break;
                }
            }
            sunsLeft--;
            slot += 3;
        }
        risenSunX += 0 - size - ValCleared3 * 3;
    }

    /* draws a filled circle of the given color with a soft edge */
    void drawDisc(int x, int y, int size, int r, int g, int b) {
        // Draws a filled disc of radius size - 1 around x, y with blended rim pixels, by walking
        // one octant of a midpoint circle and mirroring it. Solid spans go through HLine, and edge
        // pixels are blended by BrightenPixel with a weight taken from the error term. A size of 1
        // sets a single pixel, and sizes below 1 draw nothing.
        System.out.println(new StringBuffer("Sunday(0x").append(Binary.intToHex(x)).append(",0x").
              append(Binary.intToHex(y)).append(",0x").
                append(Binary.intToHex(size)).append(",0x").
                append(Binary.intToHex(r)).append(",0x").
                append(Binary.intToHex(g)).append(",0x").
                append(Binary.intToHex(b)).toString());
        if (size < 1)
            return;
        // Each channel is masked to its low byte, so callers may pass shifted palette values
        // unmasked.
        int fullcolor = ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
        if (size == 1) {
            setPixelIfInside(s, x, y, fullcolor);
            return;
        }
        size--;
        if(size<0)
            return;
        int dy = 0;
        int error = 0;
        // This walks one octant and mirrors it. lowerRow and upperRow move down and up from y, and each
        // step fills the inner span on both rows. Once the error passes threshold, the outer rows topRow
        // and bottomRow step inward and the span narrows.
        int errorStep = size * 2;
        int threshold = size * 2 + 1;
        int bottomRow = size + y;
        int spanRight = size + x - 1;
        int innerLeft = x + 1;
        int topRow = y - size;
        int spanLeft = x - size + 1;
        int lowerRow = y;
        int upperRow = y;
        do {
            // The edge weight falls from 256 as the error term grows, so the eight rim pixels of
            // this step fade toward the background.
            int weight = (threshold-error<<8)/threshold;
            BrightenPixel(s,innerLeft-1,topRow,fullcolor,weight);
            int right = x + dy;
            BrightenPixel(s,right,topRow,fullcolor,weight);
            BrightenPixel(s,innerLeft-1,bottomRow,fullcolor,weight);
            BrightenPixel(s,right,bottomRow,fullcolor,weight);
            BrightenPixel(s,spanLeft-1,upperRow,fullcolor,weight);
            BrightenPixel(s,spanRight+1,upperRow,fullcolor,weight);
            BrightenPixel(s,spanLeft-1,lowerRow,fullcolor,weight);
            BrightenPixel(s,spanRight+1,lowerRow,fullcolor,weight);
            if(spanLeft<=spanRight) {
                HLine(s,spanLeft,spanRight,upperRow,fullcolor);
                HLine(s,spanLeft,spanRight,lowerRow,fullcolor);
            }
            // error grows by the odd number 2*dy + 1 each row, tracking dy squared. When it
            // reaches threshold the outer edge steps inward by one.
            error += dy * 2 + 1;
            lowerRow++;
            dy++;
            upperRow--;
            innerLeft--;
            // When the error passes the threshold, the top and bottom rows step inward and new
            // spans fill those rows between the octant's corners.
            if (error >= threshold) {
                error += 1 - errorStep;
                spanRight--;
                errorStep -= 2;
                spanLeft++;
                bottomRow--;
                topRow++;
                if (innerLeft <= dy + x - 1) {
                        HLine(s, innerLeft, dy + x - 1, topRow, fullcolor);
                        HLine(s, innerLeft, dy + x - 1, bottomRow, fullcolor);
                }
            }
        } while (1 - x + spanRight >= dy);
    }
    
    /**
     * Writes c only when x, y is on the screen.
     */
    void setPixelIfInside(Screen screen, int x, int y, int c) {
        if(x<0 || x>=screen.getWidth() || y<0 || y>=screen.getHeight())
            return;
        screen.setPixel(x, y, c);
    }
    
    /* Blends color c into the pixel at x,y; weight is the share of c out of 256 */
    int BrightenPixel(Screen screen, int x, int y, int c, int weight) {
        // Off-screen points return -1 without drawing, and a weight of 0 returns early. Each
        // channel becomes (old * (256 - weight) + new * weight) >> 8: old red 100, new 200 and
        // weight 128 give 150, and weight 256 writes c outright.
        if (x < 0 || x >= screen.getWidth() || y < 0 || y >= screen.getHeight())
            return -1;
        if (weight == 0)
            return 0;
        int pixel = screen.getPixel(x, y);
        int r = (pixel & 0xff0000) >> 16;
        int g = (pixel & 0xff00) >> 8;
        int b = pixel & 0xff;
        r *= (256-weight);
        r += ((c & 0xff0000) >> 16) * weight;
        r >>= 8;
        g = g * (256-weight) ;
        g += ((c & 0xff00) >> 8) * weight;
        g >>= 8;
        b = b * (256-weight);
        b += (c & 0xff) * weight;
        b >>= 8;
        // The channels are masked back to bytes; weights in 0..256 keep them in range.
        screen.setPixel(x, y, ((r&0xff)<<16)|((g&0xff)<<8)|(b&0xff));
        return 0;
    }
    
    /* horizontal line from x1 to x2 on the row */
    void HLine(Screen screen, int x1, int x2, int row, int c) {
        // Fills the row from x1 to x2 given in either order, clipped to the screen. Rows off the
        // screen draw nothing.
        if (row < 0 || row >= screen.getHeight())
            return;
        if (x1 > x2) { //swap
            int t = x1;
            x1 = x2;
            x2 = t;
        }
        // A span lying fully left or right of the screen returns before clamping.
        if (x2 < 0 || x1 >= screen.getWidth())
            return;
        if (x1 < 0)
            x1 = 0;
        if (x2 >= screen.getWidth())
            x2 = screen.getWidth() -1;
        // Both ends are inclusive: from 3 to 5 sets 3 pixels.
        x2-=x1;
        // Turns x2 into the count of pixels to set.
        if(++x2<=0)
            return;
        while (x2 > 0) {
            screen.setPixel(x1, row, c);
            x2--;
            x1++;
        }
    }

    void drawPlanetOne() {
        System.out.println("Planet1");
    }

    void drawPlanetTwo() {
        System.out.println("Planet2");
    }

}

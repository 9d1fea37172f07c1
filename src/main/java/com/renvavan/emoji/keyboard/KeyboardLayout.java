package com.renvavan.emoji.keyboard;

import android.content.Context;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.keyboard.internal.KeyIconSet;
import com.renvavan.emoji.keyboard.internal.KeyNameMapper;
import com.renvavan.emoji.keyboard.internal.KeySpec;
import com.renvavan.emoji.keyboard.internal.KeySpecParser;

import java.util.ArrayList;

/**
 * The keyboard's sections, built from the key tables below for one keyboard size. Section ids:
 * 0 letters, 1 symbols, 10 to 15 emoji (10 the recents seed, then smileys and people, nature,
 * food, activities and travel, objects and symbols), 20 to 24 text emoticons (kiss, happy, cute,
 * surprise, angry) and 25 to 30 emoji combos (25 the recents seed, then people, hot, chat, love,
 * food).
 */
public final class KeyboardLayout {
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_EMOJI = -16;

    /** Key specs (see KeySpecParser) of the letters section, row by row. */
    private static final String[][] LETTERS = {
            {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
            {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
            {"!icon/shift_key|!code/key_shift", "z", "x", "c", "v", "b", "n", "m",
                    "!icon/delete_key|!code/key_delete"},
            {"?123|!code/key_switch_alpha_symbol", ",", "!icon/space_key|!code/key_space", ".",
                    "!icon/enter_key|!code/key_enter"}};
    private static final String[][] SYMBOLS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"@", "#", "$", "%", "&", "-", "+", "(", ")"},
            {"=", "*", "\"", "'", ":", ";", "!", "?", "!icon/delete_key|!code/key_delete"},
            {"ABC|!code/key_switch_alpha_symbol", ",", "!icon/space_key|!code/key_space", ".",
                    "!icon/enter_key|!code/key_enter"}};
    /** Emoji specs (see EmojiNameUtils) of the enter key's more keys: its quick-emoji fan. */
    private static final String[] ENTER_MORE_KEYS = {"1f602", "1f60d", "1f44d", "1f618", "1f60a"};
    /**
     * Key widths in percent of the keyboard width, row by row; a row without widths has keys of
     * 10%. A row narrower than 100% is centred.
     */
    private static final int[][] ROW_WIDTHS = {
            null,
            null,
            {15, 10, 10, 10, 10, 10, 10, 10, 15},
            {15, 10, 50, 10, 15}};

    private static final String[][] EMOJI = {
            // 10: recents seed
            {"😂", "😍", "👍", "😘", "😊", "🙏", "😭", "🔥"},
            // 11: smileys and people
            {"😀", "😃", "😄", "😁", "😆", "😅", "😂", "🤣", "😊", "😇", "🙂", "🙃", "😉", "😌",
                    "😍", "😘", "😗", "😙", "😚", "😋", "😛", "😝", "😜", "🤓", "😎", "😏",
                    "😒", "😞", "😔", "😟", "😕", "🙁", "😣", "😖", "😫", "😩", "😢", "😭",
                    "😤", "😠", "😡", "😳", "😱", "😨", "😰", "😥", "😓", "🤗", "🤔", "😴",
                    "👍", "👎", "👌", "👏", "🙏", "💪", "👋", "👶", "👦", "👧", "👨", "👩"},
            // 12: nature
            {"🐶", "🐱", "🐭", "🐹", "🐰", "🦊", "🐻", "🐼", "🐨", "🐯", "🦁", "🐮", "🐷", "🐸",
                    "🐵", "🐔", "🐧", "🐦", "🐤", "🦆", "🦉", "🐴", "🦄", "🐝", "🐛", "🦋",
                    "🐌", "🐞", "🐢", "🐍", "🐙", "🐠", "🐬", "🐳", "🌵", "🌲", "🌴", "🌱",
                    "🍀", "🍁", "🌷", "🌹", "🌻", "🌼", "🌞", "🌙", "🌈", "🌊"},
            // 13: food
            {"🍏", "🍎", "🍐", "🍊", "🍋", "🍌", "🍉", "🍇", "🍓", "🍈", "🍒", "🍑", "🍍", "🥝",
                    "🍅", "🍆", "🥑", "🥕", "🌽", "🥔", "🍞", "🧀", "🍳", "🥓", "🍔", "🍟",
                    "🍕", "🌭", "🌮", "🍝", "🍜", "🍣", "🍩", "🍪", "🎂", "🍰", "🍫", "🍬",
                    "🍭", "🍦", "🍺", "🍷", "🍸", "🍹", "🥤"},
            // 14: activities and travel
            {"⚽", "🏀", "🏈", "⚾", "🎾", "🏐", "🏉", "🎱", "🏓", "🏸", "🥊", "🎯", "🎮", "🎲",
                    "🎸", "🎹", "🎤", "🎧", "🎨", "🎬", "🏆", "🥇", "🚗", "🚕", "🚌", "🚓",
                    "🚑", "🚒", "🚲", "🚀", "🚁", "🚢", "🚂", "🏠", "🏰", "🗽", "🎡", "🌋"},
            // 15: objects and symbols
            {"📱", "💻", "📷", "📺", "📻", "⏰", "💡", "🔑", "🔒", "🎁", "🎈", "🎉", "📚", "📝",
                    "📌", "📎", "💰", "💎", "💣", "🔔", "💯", "💔", "💕", "💖", "💗", "💘",
                    "💙", "💚", "💛", "💜", "✅", "❌", "❓", "❗", "⭐", "💤", "🔥", "💥"}};

    private static final String[][] EMOTICONS = {
            // 20: kiss
            {"(づ￣ ³￣)づ", "(*^3^)/~☆", "( ˘ ³˘)♥", "(っ˘з(˘⌣˘ )", "(ɔˆ ³(ˆ⌣ˆc)",
                    "(*˘︶˘*).｡.:*♡", "(づ｡◕‿‿◕｡)づ", "(。・//ε//・。)", "(´ε｀ )♡", "(˘ε˘)"},
            // 21: happy
            {"(^_^)", "(^o^)", "\\(^o^)/", "(＾▽＾)", "(≧▽≦)", "ヽ(・∀・)ﾉ", "(✿◠‿◠)",
                    "(◕‿◕)", "(*^▽^*)", "٩(◕‿◕)۶", "(ﾉ◕ヮ◕)ﾉ*:･ﾟ✧", "(´▽｀)"},
            // 22: cute
            {"(｡◕‿◕｡)", "(◕ᴗ◕✿)", "(=^･ω･^=)", "ʕ•ᴥ•ʔ", "(ᵔᴥᵔ)", "(◠‿◠)", "(*´ω｀*)",
                    "(｡♥‿♥｡)", "(◕ω◕)", "(っ◔◡◔)っ", "ヾ(＾∇＾)", "(*・ω・)ﾉ"},
            // 23: surprise
            {"(O_O)", "(°o°)", "(⊙_⊙)", "(ʘᗩʘ')", "Σ(ﾟДﾟ)", "(゜ロ゜)", "w(°ｏ°)w", "(o_O)",
                    "(⊙.☉)7", "(°ロ°)", "∑(O_O；)", "(・о・)"},
            // 24: angry
            {"(╬ Ò﹏Ó)", "(ಠ_ಠ)", "ヽ(`Д´)ﾉ", "(╯°□°)╯︵ ┻━┻", "(¬_¬)", "(`皿´)", "(҂`з´)",
                    "(ノಠ益ಠ)ノ", "(#`Д´)", "(；￣Д￣)", "(◣_◢)", "(凸ಠ益ಠ)凸"}};

    private static final String[][] COMBOS = {
            // 25: recents seed
            {"😂👌🔥", "😍💕😘", "👍😎✨", "🙏😊💖", "🎉🎂🎈", "😭💔😢", "😴💤🛌", "💪😤🔥",
                    "🍕🍔🍟"},
            // 26: people
            {"👨‍👩‍👧", "👫💑💏", "👶🍼💤", "🙋👋😊", "🤝😀👍", "👯💃🕺", "🙆👌😉", "🤷😕❓",
                    "👮🚓🚨", "👩‍🍳🍳😋", "🧑‍🎓📚🎉", "🤴👸💍"},
            // 27: hot
            {"🔥🔥🔥", "💯💯💯", "😂😂😂", "👏👏👏", "😱😱😱", "🙌🎉🙌", "😈🔥😈", "🤑💰🤑",
                    "👀👀👀", "💥💣💥", "🚀🌙⭐", "👑😎👑"},
            // 28: chat
            {"👋😊", "🙏😊", "👍👌", "😂🤣", "🤔❓", "😴🌙", "☕🌞", "📞😊", "🎂🎉", "👌😉",
                    "🙈🙊🙉", "😘👋"},
            // 29: love
            {"😍💕", "💖😘💖", "💑💕", "😘💋", "🌹💝", "💌😍", "❤️🔥", "👩‍❤️‍👨", "💞💓💗",
                    "🥰💘", "💍💒💕", "😻💕"},
            // 30: food
            {"🍕😋", "🍔🍟🥤", "🍣🍱🍜", "🍩☕", "🎂🍰🧁", "🍺🍻", "🍷🧀", "🍦🍧🍨", "🍎🍌🍓",
                    "🌮🌯🥑", "🥞🍯", "🍿🎬"}};

    private final SparseArray<KeySection> sections;

    private KeyboardLayout(SparseArray<KeySection> sections) {
        this.sections = sections;
    }

    /** The section with this id, or null. */
    public KeySection getSection(int id) {
        return sections.get(id);
    }

    public static final class KeyboardBuilder {
        private final Context context;
        private int width;
        private int height;

        /** The editor does not change the tables: every editor gets the same sections. */
        public KeyboardBuilder(Context context, EditorInfo editorInfo) {
            this.context = context;
        }

        /** The tables have no keys that the input flags choose between. */
        public void setInputFlags(int flags) {
        }

        public void setKeyboardSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Every subtype gets the one QWERTY table. */
        public void setSubtype(InputMethodSubtype subtype) {
        }

        /** The tables have no voice or language switch keys that these options would show. */
        public void setOptions(boolean voiceKeyEnabled, boolean voiceKeyOnMain,
                boolean languageSwitchKeyEnabled) {
        }

        public KeyboardLayout build() {
            SparseArray<KeySection> sections = new SparseArray<>();
            // Emoji pages show three rows of seven.
            int emojiWidth = width / 7;
            int emojiHeight = height / 3;
            KeyIconSet iconSet = new KeyIconSet(context.getResources(),
                    Math.min(emojiWidth, emojiHeight) * 3 / 4);
            KeyNameMapper mapper = new KeyNameMapper();
            sections.put(0, buildRows(LETTERS, iconSet, mapper));
            sections.put(1, buildRows(SYMBOLS, iconSet, mapper));
            for (int i = 0; i < EMOJI.length; i++) {
                sections.put(10 + i, buildGrid(EMOJI[i], CODE_EMOJI, 7, emojiHeight, iconSet));
            }
            for (int i = 0; i < EMOTICONS.length; i++) {
                sections.put(20 + i, buildGrid(EMOTICONS[i], CODE_OUTPUT_TEXT, 4, height / 4,
                        iconSet));
            }
            for (int i = 0; i < COMBOS.length; i++) {
                sections.put(25 + i, buildGrid(COMBOS[i], CODE_OUTPUT_TEXT, 3, height / 4,
                        iconSet));
            }
            return new KeyboardLayout(sections);
        }

        /** Four rows filling the keyboard, keys sized by ROW_WIDTHS. */
        private KeySection buildRows(String[][] rows, KeyIconSet iconSet, KeyNameMapper mapper) {
            int rowHeight = height / rows.length;
            int horizontalGap = width / 80;
            int verticalGap = rowHeight / 8;
            ArrayList<EmojiKey> keys = new ArrayList<>();
            for (int row = 0; row < rows.length; row++) {
                int[] widths = ROW_WIDTHS[row];
                int rowPercent = 0;
                for (int i = 0; i < rows[row].length; i++) {
                    rowPercent += widths != null ? widths[i] : 10;
                }
                int percent = (100 - rowPercent) / 2;
                for (int i = 0; i < rows[row].length; i++) {
                    String spec = rows[row][i];
                    int left = width * percent / 100;
                    percent += widths != null ? widths[i] : 10;
                    int right = width * percent / 100;
                    String outputText = KeySpecParser.getOutputText(spec);
                    EmojiKey key = new EmojiKey(KeySpecParser.getLabel(spec),
                            KeySpecParser.getIconId(spec), KeySpecParser.getCode(spec, mapper),
                            outputText, outputText, left, row * rowHeight, right - left,
                            rowHeight, horizontalGap, verticalGap);
                    keys.add(key.getCode() == '\n'
                            ? new EmojiKey(key, buildMoreKeys(ENTER_MORE_KEYS, mapper)) : key);
                }
            }
            return new KeySection(width, rowHeight * rows.length, verticalGap, iconSet,
                    keys.toArray(new EmojiKey[keys.size()]));
        }

        /** Emoji keys parsed from the specs by KeySpec; their panel sizes and places them. */
        private EmojiKey[] buildMoreKeys(String[] specs, KeyNameMapper mapper) {
            EmojiKey[] keys = new EmojiKey[specs.length];
            for (int i = 0; i < specs.length; i++) {
                KeySpec spec = new KeySpec(specs[i], false, null, mapper, true, context);
                keys[i] = new EmojiKey(spec.mLabel, spec.mIconCode, spec.mCode, spec.mLabel,
                        spec.mLabel, 0, 0, 0, 0, 0, 0);
            }
            return keys;
        }

        /**
         * Text keys in rows of the given column count, as many rows as they take; each key's text
         * is its label and what it types.
         */
        private KeySection buildGrid(String[] texts, int code, int columns, int rowHeight,
                KeyIconSet iconSet) {
            int columnWidth = width / columns;
            int verticalGap = rowHeight / 10;
            EmojiKey[] keys = new EmojiKey[texts.length];
            for (int i = 0; i < texts.length; i++) {
                keys[i] = new EmojiKey(texts[i], 0, code, texts[i], texts[i],
                        (i % columns) * columnWidth, (i / columns) * rowHeight, columnWidth,
                        rowHeight, 0, verticalGap);
            }
            int rows = (texts.length + columns - 1) / columns;
            return new KeySection(width, rows * rowHeight, verticalGap, iconSet, keys);
        }
    }
}

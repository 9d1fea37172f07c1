/*
 * Holds a named, ranked group of emoji entries split into primary and secondary lists, plus
 * default and hidden flags, all set once in the constructor. Equality and hashing cover all six
 * fields, the hash is computed on first use and then cached, and the natural ordering puts higher
 * ranks first and breaks ties by name.
 */
package com.renvavan.emoji.input.data;

import java.util.ArrayList;
import java.util.Arrays;

public final class Section implements Comparable {
        public final String name;
        public final int rank;
        public final ArrayList<EmojiStore.EmojiEntry> primaryItems;
        public final ArrayList<EmojiStore.EmojiEntry> secondaryItems;
        public final boolean isDefault;
        public final boolean isHidden;

        public Section(String name, int rank, ArrayList<EmojiStore.EmojiEntry> primaryItems, ArrayList<EmojiStore.EmojiEntry> secondaryItems, boolean isDefault, boolean isHidden) {
            this.name = name;
            this.rank = rank;
            this.primaryItems = primaryItems;
            this.secondaryItems = secondaryItems;
            this.isDefault = isDefault;
            this.isHidden = isHidden;
        }

        @Override
        public int hashCode() {
            // Zero marks the cache as empty, so a section whose computed hash is itself 0 is
            // recomputed on every call.
            if (0 == cachedHash) {
                cachedHash = computeHash(this);
            }
            return cachedHash;
        }

        private int cachedHash = 0;

        private static int computeHash(Section section) {
            // The lists contribute their content-based hash codes, so two sections built from
            // equal lists holding the same entries in the same order hash alike.
            return Arrays.hashCode(new Object[] {
                section.name,
                section.rank,
                section.primaryItems.hashCode(),
                section.secondaryItems.hashCode(),
                section.isDefault,
                section.isHidden,
            });
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            else if (!(object instanceof Section)) {
                return false;
            }

            Section other = (Section)object;
            return (rank == other.rank) &&
                   (name.equals(other.name)) &&
                   (primaryItems.equals(other.primaryItems)) &&
                   (secondaryItems.equals(other.secondaryItems)) &&
                   isDefault == other.isDefault &&
                   isHidden == other.isHidden;
        }

        @Override
        public int compareTo(Object object) {
            // Any argument that is not a Section throws ClassCastException here.
            Section other = (Section)object;
            return compareByRank(other);
        }

        // Higher rank first, then by name
        public int compareByRank(Section other) {
            // Example: rank 5 against rank 3 returns -1, so rank 5 sorts first. Two rank-3
            // sections named Food and Animals fall back to String order, which puts Animals first.
            if (rank < other.rank) {
                return 1;
            }
            else if (rank > other.rank) {
                return -1;
            }
            return name.compareTo(other.name);
        }
    }

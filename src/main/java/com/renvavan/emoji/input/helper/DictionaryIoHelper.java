/*
 * Converts between typing history and a binary dictionary. On the write side, buildDictionary asks
 * a BigramScorer for each word pair held in history, adds the scored pairs to an EmojiStore and
 * records each score back into history; writeDictionary then stamps headers and saves the store.
 * On the read side, readDictionary loads word, frequency and follower maps keyed by word id, and
 * dispatchEntries replays them to an EntryConsumer. I/O and format errors on both sides are caught
 * and ignored.
 */
package com.renvavan.emoji.input.helper;

import com.renvavan.emoji.input.data.BigramEntry;
import com.renvavan.emoji.input.data.BinaryDictionaryReader2;
import com.renvavan.emoji.input.data.DictionaryException;
import com.renvavan.emoji.input.data.DictionaryFormat;
import com.renvavan.emoji.input.data.DictionaryScoring;
import com.renvavan.emoji.input.data.DictionaryWriter;
import com.renvavan.emoji.input.data.EmojiStore;
import com.renvavan.emoji.input.personalization.UserHistoryStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class DictionaryIoHelper
{
  private static final String EMPTY_STRING = "";

  /**
   * The headers mark the store as using the forgetting curve and stamp the current Unix time in
   * seconds. An IOException or DictionaryException from the write is caught, and the method
   * returns normally.
   */
  public static void writeDictionary(DictionaryWriter writer, BigramScorer scorer, UserHistoryStore history, DictionaryFormat.WriteCallback progress)
  {
    EmojiStore dict = buildDictionary(scorer, history);
    dict.setHeaderAttribute("USES_FORGETTING_CURVE", "1");
    dict.setHeaderAttribute("date", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
    try
    {
      writer.write(dict, progress);
    }
    catch (IOException e)
    {
    }
    catch (DictionaryException e)
    {
    }
  }

  /**
   * A scorer result of -1 leaves the pair out of both the store and the recorded scores.
   */
  static EmojiStore buildDictionary(BigramScorer scorer, UserHistoryStore history) {
    EmojiStore dict = new EmojiStore(new EmojiStore.DictionaryHeader(), new EmojiStore.DictionaryOptions(new HashMap(), false, false));

    for (String word1 : history.getWords()) {
      for (String word2 : history.getFollowingWords(word1).keySet()) {
        int bigramScore = scorer.getBigramScore(word1, word2);
        if (bigramScore != -1)
        {
          // A null first word adds the follower alone as a unigram that carries the pair's score.
          if (word1 == null) {
            dict.addUnigram(word2, bigramScore, null, false);
          }
          else {
            // A first word not yet in the store is added as a unigram with frequency 2 before its
            // bigram.
            if (EmojiStore.getEntry(dict.words, word1) == null) {
              dict.addUnigram(word1, 2, null, false);
            }
            dict.addBigram(word1, word2, bigramScore);
          }

          // The cast to byte keeps only the low 8 bits of the score.
          history.recordScore(word1, word2, (byte)bigramScore);
        }
      }
    }
    return dict;
  }

  public static void readDictionary(BinaryDictionaryReader2 reader, EntryConsumer consumer)
  {
    TreeMap<Integer, String> words = CollectionFactory.newTreeMap();
    TreeMap<Integer, Integer> unigrams = CollectionFactory.newTreeMap();
    TreeMap<Integer, ArrayList<BigramEntry>> bigrams = CollectionFactory.newTreeMap();
    try {
      // Any read failure is swallowed, and whatever the reader had filled before failing is still
      // dispatched below.
      reader.readUnigramsAndBigramsBinary(words, unigrams, bigrams);
    }
    catch (IOException e) {
    }
    catch (DictionaryException e) {
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
    }

    dispatchEntries(words, unigrams, bigrams, consumer);
  }

  /**
   * Words are visited in ascending id order, and every word id must have a unigram frequency, or
   * intValue throws NullPointerException. Each word gets onUnigram with a null second word and
   * zero flags, then onBigram for each follower whose target id resolves to a word, scored from
   * the word's frequency and the bigram count.
   */
  static void dispatchEntries(TreeMap<Integer, String> words, TreeMap<Integer, Integer> unigrams, TreeMap<Integer, ArrayList<BigramEntry>> bigrams, EntryConsumer consumer)
  {
    for (Map.Entry<Integer, String> entry : words.entrySet()) {
      String word1 = entry.getValue();
      int freq = unigrams.get(entry.getKey()).intValue();
      consumer.onUnigram(word1, null, freq, 0);
      ArrayList<BigramEntry> followers = bigrams.get(entry.getKey());
      if (followers != null) {
        for (BigramEntry bi : followers) {
          String word2 = words.get(bi.targetId);

          if ((word1 == null) || (word2 == null)) continue;
          consumer.onBigram(word1, word2, DictionaryScoring.computeScore(freq, bi.count));
        }
      }
    }
  }

  public static abstract interface EntryConsumer
  {
    public abstract void onUnigram(String word1, String word2, int frequency, int flags);

    public abstract void onBigram(String word1, String word2, int score);
  }

  public static abstract interface BigramScorer
  {
    /**
     * Returns -1 to leave the pair out.
     */
    public abstract int getBigramScore(String word1, String word2);
  }
}

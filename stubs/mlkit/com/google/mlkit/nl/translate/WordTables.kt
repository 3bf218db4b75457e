// Stand-in for ML Kit translation (com.google.mlkit:translate), which no registry here serves:
// the word table its translator reads, English to Hindi, a few common words.
package com.google.mlkit.nl.translate

/**
 * Only English to Hindi has entries here, while ML Kit's downloaded models translate many more
 * pairs, as whole sentences.
 */
internal val wordTables: Map<Pair<String, String>, Map<String, String>> = mapOf(
    (TranslateLanguage.ENGLISH to TranslateLanguage.HINDI) to mapOf(
        "hello" to "नमस्ते", "good" to "अच्छा", "morning" to "सुबह", "night" to "रात",
        "day" to "दिन", "today" to "आज", "time" to "समय", "how" to "कैसे", "what" to "क्या",
        "where" to "कहाँ", "when" to "कब", "why" to "क्यों", "yes" to "हाँ", "no" to "नहीं",
        "not" to "नहीं", "i" to "मैं", "you" to "आप", "we" to "हम", "he" to "वह", "she" to "वह",
        "they" to "वे", "this" to "यह", "that" to "वह", "is" to "है", "are" to "हैं",
        "am" to "हूँ", "my" to "मेरा", "your" to "आपका", "name" to "नाम", "friend" to "दोस्त",
        "water" to "पानी", "food" to "खाना", "home" to "घर", "work" to "काम", "book" to "किताब",
        "world" to "दुनिया", "and" to "और", "or" to "या", "in" to "में", "with" to "साथ",
        "please" to "कृपया", "thanks" to "धन्यवाद", "help" to "मदद", "very" to "बहुत",
        "happy" to "खुश", "big" to "बड़ा", "small" to "छोटा", "one" to "एक", "two" to "दो",
        "three" to "तीन", "first" to "पहला", "second" to "दूसरा", "come" to "आओ", "go" to "जाओ",
    ),
)

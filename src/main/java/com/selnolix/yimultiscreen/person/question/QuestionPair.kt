package com.selnolix.yimultiscreen.person.question

/** One FAQ entry. */
data class QuestionPair(val question: String, val answer: String)

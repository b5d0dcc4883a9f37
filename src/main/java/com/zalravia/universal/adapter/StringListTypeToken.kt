package com.zalravia.universal.adapter

import unnamed.OO0O00O00OO000OOOO0

/**
 * The subclass fixes List<String> as its superclass's type argument.
 */
class StringListTypeToken : OO0O00O00OO000OOOO0<List<String>>() {}

package com.peltetra.Util;

import com.welrano.utils.PTMD5Util;

/**
 * Hex MD5 of a string; the same digest as {@link PTMD5Util#md5(String)}.
 */
public class MD5Util extends PTMD5Util {
}

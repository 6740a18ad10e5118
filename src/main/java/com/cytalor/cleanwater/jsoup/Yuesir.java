/*
 * Declares a class whose only member is an empty private method.
 */
package com.cytalor.cleanwater.jsoup;

public class Yuesir {

    private void serchMu(String Musicname) {
    }


}

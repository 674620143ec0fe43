/*
 * Three language codes; declaration order fixes the ordinals EN 0, AR 1, HE 2.
 */
package com.live.vendorsapp.modals;

public enum Language {
    EN, AR, HE
}

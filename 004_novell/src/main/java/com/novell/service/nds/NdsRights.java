/*
 * Base for rights values, holding an int that subclasses set and getRights returns.
 */
package com.novell.service.nds;

abstract public class NdsRights {

        protected int rights;

        public int getRights() {
                return rights;
        }

}

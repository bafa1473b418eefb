/*
 * Shared API constants: a GraphQL query for Android TV video items, brace-wrapped placeholder
 * tokens and a channel image size.
 */
package com.fenneto.app.api;

public class ApiConstants {
   /**
    * Asks browseNew's collection for each VideoItem's titles, season and episode, descriptions,
    * duration, item URL, typed images and series title.
    */
   public static String CHANNEL_QUERY = "{  tru {    browseNew(platforms: [\"androidtv\"]) {      collection {        items {          ... on VideoItem {            title            displayString            season            episode            description            shortDescription            duration            actions {              itemUrl            }            images {              type              url            }            series {              title            }          }        }      }    }  }}";

    public static final String TITLE = "{title}";
    public static final String SEASON_NUMBER = "{seasonNumber}";
    public static final String EPISODE_NUMBER = "{episodeNumber}";
    public static final String CHANNEL_IMAGE_RES="423x350";
}

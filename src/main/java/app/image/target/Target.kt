/*
 * Target is ImageTarget with no added members; Action and its factories take it.
 */
package app.image.target

import target.ImageTarget

interface Target : ImageTarget

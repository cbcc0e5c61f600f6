/*
 * Builds the ordered node list that draws the dressed avatar from shared selection arrays,
 * recoloring dress parts and adding a tinted hair overlay. Every node, including copies made per
 * rebuild, shares one transform matrix. Changes to the id, color and enabled arrays show up only
 * when rebuild runs again. The constructor sets colors, zeroes frames, then builds the first list.
 */
package ru.elvetec.girl_princess2

import app.render.AttributeKey
import app.render.SceneNode

class AvatarLayers(
    val character: DressUpScreen,
    hairColor: FloatArray,
    val selectedHairId: IntArray,
    val selectedDressId: IntArray,
    skinColor: FloatArray,
    val dressColor: FloatArray,
    val dressEnabled: BooleanArray

) {
    /**
     * One 4x4 transform shared by every node, so writing it moves the whole avatar.
     */
    val matrix = FloatArray(16)
    /**
     * bodyNode takes skinColor and hairNode takes hairColor. rebuild swaps hairNode's sprite and
     * texture to the selected hair style.
     */
    val bodyNode = SceneNode(character.bodySprite, character.defaultTexture, matrix)
    val hairNode = SceneNode(character.hairSprites[0], character.hairTextures[0], matrix, )
    val nodes = arrayListOf(bodyNode, hairNode)

    init {
        bodyNode.color = skinColor
        hairNode.color = hairColor
        // Runs before rebuild, so only bodyNode and hairNode have their frames zeroed here.
        resetNodes()
        rebuild()
    }

    /**
     * Affects whatever list the last rebuild produced, not nodes that rebuild creates later.
     */
    fun resetNodes() {
        nodes.forEach {
            it.frame0 = 0
            it.frame1 = 0
        }
    }

    /**
     * Refills nodes in this order: bodyNode, parts of dress selectedDressId[0], hairNode, the
     * extra hair overlay, then parts of the enabled dress layers.
     */
    fun rebuild() {
        // Each call starts from scratch, dropping earlier dress copies and creating fresh
        // SceneNodes.
        nodes.clear()
        nodes.add(bodyNode)

        val dressNodes = character.iconLayers[selectedDressId[0]].nodes.map {
            SceneNode(it.model, it.texture, matrix).apply {
                val program = it.getAttribute(AttributeKey.Program)
                if (program != null) {
                    setAttribute(AttributeKey.Program, program)
                }
                pointSize = it.pointSize
                // Parts drawn in opaqueWhite take the user's dressColor; other parts keep their
                // own color.
                if (it.color == character.opaqueWhite) {
                    color = dressColor
                } else {
                    color = it.color
                }
            }
        }

        val layerNodes = ArrayList<SceneNode>().apply {
            // Keeps dressLayers[i] only where dressEnabled[i] is true, so dressEnabled must be at
            // least as long as dressLayers.
            character.dressLayers.filterIndexed { i, _ ->
                dressEnabled[i]
            }.forEach {
                // Unlike dress parts, these copies don't carry over pointSize.
                it.nodes.forEach {
                    SceneNode(it.model, it.texture, matrix).apply {
                        val program = it.getAttribute(AttributeKey.Program)
                        if (program != null) {
                            setAttribute(AttributeKey.Program, program)
                        }
                        color = it.color
                        add(this)
                    }
                }
            }
        }

        nodes.addAll(dressNodes)
        // selectedHairId[0] must index both hairSprites and hairTextures; hairNode itself is
        // reused.
        hairNode.model = character.hairSprites[selectedHairId[0]]
        hairNode.texture = character.hairTextures[selectedHairId[0]]
        nodes.add(hairNode)
        // Hair styles above index 1 get an extra overlay node tinted like the hair.
        if (selectedHairId[0] > 1) {
            // With no skinTextures the overlay is skipped; for hair id 3 it uses skinTextures[3]
            // on dressSprite.
            character.skinTextures?.let { textures ->
                SceneNode(character.dressSprite, textures[selectedHairId[0]], matrix).apply { color = hairNode.color }.also { nodes.add(it) }
            }
        }

        nodes.addAll(layerNodes)
    }
}

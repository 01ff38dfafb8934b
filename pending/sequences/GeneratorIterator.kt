/*
 * Produces an endless sequence that starts at 1, with each later value being
 * sequence.formatter.format applied to the previous one; calcNext always sets state 1, so hasNext
 * never returns false.
 */
package sequences

class GeneratorIterator(private val sequence: IndexIterable) : Iterator<Any?> {
    private var state = -2
        /**
         * Holds the last produced value, which seeds the next format call.
         */
        private var nextValue: Any? = null

    private fun calcNext() {
        nextValue = if (this.state == -2) {
            1
        } else {
            sequence.formatter.format(this.nextValue!!)
        }
        this.state = 1
    }

    override fun hasNext(): Boolean = if (this.state < 0) {
        this.calcNext()
        this.state == 1
    } else this.state == 1

    override fun next(): Any? = if (this.state < 0) {
        this.calcNext()
        this.next()
    } else if (this.state == 0) {
        throw NoSuchElementException()
    } else {
        val result = this.nextValue
        this.state = -1
        result
    }
}

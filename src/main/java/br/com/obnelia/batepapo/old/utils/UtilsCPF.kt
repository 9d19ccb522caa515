/*
 * Checks a CPF by stripping dots and dashes, rejecting bad lengths, non-digits and repeated-digit
 * strings, then recomputing both check digits from the first nine digits and comparing them with
 * the last two.
 */
package br.com.obnelia.batepapo.old.utils

class UtilsCPF {

    companion object {

        private fun isDefaultNotAllowed(cpfClean: String) =
            (cpfClean.length != 11) ||
                    (cpfClean == "00000000000") ||
                    (cpfClean == "11111111111") ||
                    (cpfClean == "22222222222") ||
                    (cpfClean == "33333333333") ||
                    (cpfClean == "44444444444") ||
                    (cpfClean == "55555555555") ||
                    (cpfClean == "66666666666") ||
                    (cpfClean == "77777777777") ||
                    (cpfClean == "88888888888") ||
                    (cpfClean == "99999999999")

        fun isValid(cpf: String): Boolean {
            // Only dots and dashes are stripped; any other non-digit among the 11 characters makes
            // the CPF invalid.
            val cpfClean = cpf.replace(".", "").replace("-", "")

            if (isDefaultNotAllowed(cpfClean) || !cpfClean.all { it in '0'..'9' }) {
                return false
            }

            val num1 = cpfClean.substring(0, 9);
            val dig1 = cpfClean.substring(9, 11);

            val num2 = gerarDV(num1)
            // The second digit is computed over the nine digits plus the first digit, so its
            // weights start at 11.
            val dig2 = num2 + gerarDV(num1 + num2)

            return dig1 == dig2
        }

        private fun gerarDV(digitos: String): String {
            var soma = 0
            // Weights fall from length+1 down to 2; for 111444777 the sum is 162, and 162 % 11 is
            // 8, giving digit 3.
            var peso = digitos.length + 1

            for (i in 0 until digitos.length) {
                soma += digitos.substring(i, i + 1).toInt() * peso
                peso--
            }

            val cal: Int = 11 - (soma % 11)

            // Results of 10 or 11 (remainders 1 or 0) become 0.
            val dv = if (cal > 9) "0" else "$cal"

            return dv
        }

    }

}

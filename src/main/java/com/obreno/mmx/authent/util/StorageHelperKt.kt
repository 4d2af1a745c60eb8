package com.obreno.mmx.authent.util
